/*
 * Holds one file's display strings (name, time and size), each starting as an empty string rather
 * than null.
 */
package app.filelist;

/**
 * ファイルのデータ
 */
public final class FileItem {
    /** ファイル名 */
    public String name;
    /** 日時 */
    public String time;
    /** サイズ（容量） */
    public String size;

    public FileItem() {
        super();
        this.name = "";
        this.time = "";
        this.size =  "";
    }
}
