package app.filelist;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/** ファイルのデータを日時で比較する */
public final class TimeComparator<T> implements Comparator<T> {

    /**
     * ファイルのデータを日時で比較する
     *
     * @param o1 比較するFileItem
     * @param o2 比較するFileItem
     * @return 比較した値
     */
    @Override
    public final int compare(T o1, T o2) {
        // Both arguments must be FileItem instances, otherwise the casts throw ClassCastException.
        return ComparisonsKt.compareValues(((FileItem) o1).time, ((FileItem) o2).time);
    }

}
