/*
 * Shows the user's subscriptions and purchase history and lets them buy or switch among three
 * subscription plans through the billing client. onResume builds and connects the client once, and
 * when setup finishes ClientStateListener queries history and current subscriptions; these fill
 * the two text views and set planID and origID. A plan button does nothing until planID is set;
 * after that it fetches SKU details on an IO coroutine, builds flow parameters (a replacement of
 * the current plan when one exists) and launches the flow on the main thread. Purchase results
 * reach queryPurchases_listener, which acknowledges new purchases, and the acknowledgement reply
 * refreshes both views and stores the premium flag in shared preferences.
 */
package inc.engineering.mukku.driverecorder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.filelist.GoogleBilling
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The activity is its own CoroutineScope, so coroutines launched from it are children of
 * parentJob.
 */
class BillingActivity : AppCompatActivity(), CoroutineScope {
    private lateinit var googleBilling: GoogleBilling
    private lateinit var billingClient: BillingClient
    private lateinit var clientStateListener: BillingClientStateListener
    /**
     * Installed as the client's purchase-update listener in onResume, so it receives the results
     * of every launched billing flow.
     */
    private lateinit var queryPurchases_listener: PurchasesUpdatedListener
    private lateinit var acknowledgePurchase_listener: AcknowledgePurchaseResponseListener
    private lateinit var billing_status_text: TextView
    private lateinit var billing_history_text: TextView

    /**
     * Parent job of this activity's coroutines.
     */
    private val parentJob = Job()

    /**
     * Coroutines run on the main thread unless they pass another dispatcher, as showBillingDialog
     * does with Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main.plus(parentJob)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)

        // The event is logged with an empty parameter bundle.
        val bundle = android.os.Bundle()
        FirebaseAnalytics.getInstance(this).logEvent("BillingActivity", bundle)

        billing_status_text = findViewById<TextView>(R.id.billing_status_text)
        billing_history_text = findViewById<TextView>(R.id.billing_history_text)
        // Cancelling is not done in the app: this opens the store's subscription management page
        // in an external viewer.
        findViewById<TextView>(R.id.billing_cancel).setOnClickListener {
            val uri: Uri = Uri.parse("https://play.google.com/store/account/subscriptions")
            val intent: Intent = Intent(Intent.ACTION_VIEW).apply {
                data = uri
            }
            startActivity(intent)
        }
        val button_billing: Button = findViewById<Button>(R.id.button_billing)
        val button_billing6m: Button = findViewById<Button>(R.id.button_billing6m)
        val button_billing12m: Button = findViewById<Button>(R.id.button_billing12m)
        // All three plan listeners hold this same list, and each click clears it and adds only
        // that plan's SKU, so the four entries added here are replaced on the first click.
        val skuList = ArrayList<String>()
        skuList.add("android.test.purchased")
        skuList.add("premium")
        skuList.add("premium6m")
        skuList.add("premium12m")
        skuList.toString()
        button_billing.setOnClickListener(PlanClickListener(this, skuList))
        button_billing6m.setOnClickListener(PlanClickListener6m(this, skuList))
        button_billing12m.setOnClickListener(PlanClickListener12m(this, skuList))

        clientStateListener = ClientStateListener(this)

        // History and status are refreshed whatever the acknowledgement result, but the premium
        // flag is saved only when the result is OK.
        acknowledgePurchase_listener = object : AcknowledgePurchaseResponseListener {
            override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                billingResult.responseCode.toString()
                queryPurchaseHistory(this@BillingActivity)
                showSubscriptionStatus(this@BillingActivity)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    savePremiumState(this@BillingActivity, true)
                }
            }
        }

        // An OK result with purchases sends each one to processPurchase; user cancellation and
        // already-owned items end silently, and any other code shows a toast with the numeric code
        // appended to the message.
        queryPurchases_listener = object : PurchasesUpdatedListener {
            override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    for (purchase in list) {
                        processPurchase(purchase)
                    }
                } else if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED
                    && billingResult.responseCode != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                ) {
                    ("error" + billingResult.responseCode).toString()
                    val str = resources.getString(R.string.msg_error_payment) +
                            billingResult.responseCode
                    Toast.makeText(this@BillingActivity, str, Toast.LENGTH_LONG).show()
                }
            }
        }

        billing_history_listener = object : PurchaseHistoryResponseListener {
            override fun onPurchaseHistoryResponse(billingResult: BillingResult, list: List<PurchaseHistoryRecord>?) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // A null list and an empty list both show the no-history message.
                    if (list.isNullOrEmpty()) {
                        val str = resources.getString(R.string.billing_no_history)
                        billing_history_text.text = str
                    } else {
                        // Each history line is the SKU, a dash, then purchaseTime formatted in the
                        // device's time zone and locale.
                        val format = SimpleDateFormat("yyyy/MM/dd-HH:mm:ss", Locale.getDefault())
                        var str: String = ""
                        // Only the five most recent records are shown
                        for (record in list.take(5)) {
                            val date = Date(record.purchaseTime)
                            record.toString()
                            str += record.sku + "-" + format.format(date) + "\n"
                        }
                        billing_history_text.text = str
                    }
                } else {
                    Toast.makeText(this@BillingActivity, R.string.msg_error_history_connect, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }//onCreate()

    override fun onDestroy() {
        super.onDestroy()
        // The client is created in onResume, so this closes the connection opened there.
        billingClient.endConnection()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // The client is built only once per activity instance, so later resumes reuse the existing
        // connection instead of opening another.
        if (!::billingClient.isInitialized) {
            val r: BillingClient.Builder = BillingClient.newBuilder(this)
            r.setListener(queryPurchases_listener)
            r.enablePendingPurchases()
            val ret: BillingClient = r.build()
            // Connecting is asynchronous; ClientStateListener receives the setup result and starts
            // the first queries.
            ret.startConnection(clientStateListener)
            billingClient = ret
        }
    }

    class PlanClickListener(private val activity: BillingActivity, private val skuList: ArrayList<String>) : View.OnClickListener {
        override fun onClick(view: View) {
            // planID stays empty until showSubscriptionStatus succeeds, so clicks before then are
            // ignored.
            if(activity.planID == "") return
            skuList.clear()
            skuList.add("premium")
            activity.showBillingDialog(skuList, activity, activity)
        }
    }

    class PlanClickListener6m(private val activity: BillingActivity, private val skuList: ArrayList<String>) : View.OnClickListener {
        override fun onClick(view: View) {
            if(activity.planID == "") return
            skuList.clear()
            skuList.add("premium6m")
            activity.showBillingDialog(skuList, activity, activity)
        }
    }

    class PlanClickListener12m(private val activity: BillingActivity, private val skuList: ArrayList<String>) : View.OnClickListener {
        override fun onClick(view: View) {
            if(activity.planID == "") return
            skuList.clear()
            skuList.add("premium12m")
            activity.showBillingDialog(skuList, activity, activity)
        }
    }

    /**
     * Holds the SKU of the last subscription listed by showSubscriptionStatus, or "none" when
     * there is none; origID holds that subscription's purchase token for a plan switch.
     */
    private var planID = ""
    private var origID = ""

    /**
     * The activity passes itself as scope, so this IO coroutine is a child of parentJob.
     */
    fun showBillingDialog(skuList: List<String>, scope: CoroutineScope, activity: Activity) {
        scope.launch(Dispatchers.IO) {
            ShowBillingDialog(this@BillingActivity, skuList, activity).run()
        }
    }

    class ShowBillingDialog(
        val billingActivity: BillingActivity, val skuList: List<String>, val activity: Activity) {
        suspend fun run() {
            val fetchSkuDetails = FetchSkuDetails(billingActivity, skuList)
            // Blocks this IO thread until SkuDetailsCallback resumes the query; a null list ends
            // the dialog here.
            val skuDetails = runBlocking {
                fetchSkuDetails.run()
            } ?: return
            skuDetails.toString()

            // An empty list means none of the requested SKUs were found, so no flow is started.
            if(skuDetails.isEmpty()) return

            val billingFlowParams: BillingFlowParams
            // Example: with planID "premium" and the 12-month button, skuList[0] is "premium12m",
            // so the flow replaces the old SKU and token immediately without proration; with
            // "none" or the same SKU a plain purchase flow is built.
            if (billingActivity.planID != "none" && billingActivity.planID != skuList[0]) {
                billingFlowParams = BillingFlowParams.newBuilder()
                    .setOldSku(billingActivity.planID, billingActivity.origID)
                    .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITHOUT_PRORATION)
                    .setSkuDetails(skuDetails[0])
                    .build()
            }
            else {
                billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails[0])
                    .build()
            }

            val launchBillingFlow = LaunchBillingFlow(billingActivity, billingFlowParams, activity)
            // launchBillingFlow is called on the main thread and shows the store's purchase screen
            // over the given activity.
            withContext(Dispatchers.Main) {
                launchBillingFlow.run()
            }
            skuDetails.toString()
        }
    }

    class LaunchBillingFlow(val billingActivity: BillingActivity, val params: BillingFlowParams, val activity: Activity) {
        suspend fun run() = billingActivity.billingClient.launchBillingFlow(activity, params)
    }

    class FetchSkuDetails(val billingActivity: BillingActivity, val skuList: List<String>) {
        suspend fun run() = billingActivity.querySkuDetails(skuList)
    }

    /**
     * Wraps the callback-based query in a suspend function: the coroutine resumes when
     * SkuDetailsCallback receives the reply, and only subscription SKUs are queried.
     */
    suspend fun querySkuDetails(skuList: List<String>): List<SkuDetails>? =
        suspendCoroutine { cont ->
            val skuList_1 = ArrayList<String>(skuList)
            skuList.toString()
            billingClient.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setType("subs").setSkusList(skuList_1).build(),
                SkuDetailsCallback(cont)
            )
        }

    /**
     * The response code is not checked, so failures reach ShowBillingDialog as a null or empty
     * list, and it stops on both.
     */
    class SkuDetailsCallback(private val cont: Continuation<List<SkuDetails>?>) : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(
            retCode: BillingResult,
            list: List<SkuDetails>?
        ) {
            list.toString()
            cont.resume(list)
        }
    }

    class ClientStateListener(private val activity: BillingActivity): BillingClientStateListener {
        /**
         * Both queries run whatever the setup result code, and each reports its own failure with a
         * toast.
         */
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            activity.queryPurchaseHistory(activity)
            activity.showSubscriptionStatus(activity)
        }
        override fun onBillingServiceDisconnected() {
            // A disconnect only shows a toast; the client does not reconnect here.
            Toast.makeText(activity, R.string.msg_error_billing_connect, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens a separate GoogleBilling connection, counts the user as premium if any current
     * subscription has one of the three plan SKUs, then ends that connection and saves the flag.
     */
    fun checkPremium(m: Context, n: CoroutineScope) {
        var isPremium = false
        // Launched in the activity's own scope; n is only handed to GoogleBilling.startConnection.
        launch(Dispatchers.IO) {
            googleBilling = GoogleBilling(m)
            withContext(Dispatchers.Default) {
                googleBilling.startConnection(n)
            }

            if (googleBilling.isReady) {
                val subscriptionResult = googleBilling.billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                isPremium = if (subscriptionResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val purchases = subscriptionResult.purchasesList
                    // A null or empty purchase list counts as not premium, as does a failed query.
                    if (!purchases.isNullOrEmpty()) {
                        purchases.any {
                            it.sku == "premium" || it.sku == "premium6m" || it.sku == "premium12m"
                        }
                    } else {
                        false
                    }
                } else {
                    subscriptionResult.toString()
                    Toast.makeText(googleBilling.context, R.string.msg_error_query_connect, Toast.LENGTH_SHORT).show()
                    false
                }
                isPremium.toString()
                // The connection is ended and the flag saved only after this two-second pause.
                delay(2000L)
                googleBilling.billingClient.endConnection()
                savePremiumState(m, isPremium)
            }
        }
    }

    /**
     * commit writes the flag synchronously before returning, unlike apply.
     */
    fun savePremiumState(context: Context, premium: Boolean) {
        val pref = context.getSharedPreferences("user_data", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putBoolean("pref_key_premium", premium)
        editor.commit()
        premium.toString()
    }


    /**
     * Assigned in onCreate, which always runs before the client created in onResume can report
     * setup.
     */
    private lateinit var billing_history_listener: PurchaseHistoryResponseListener
    /**
     * Query recent purchases.
     */
    private fun queryPurchaseHistory(activity: BillingActivity) {
        activity.billingClient.queryPurchaseHistoryAsync(
            BillingClient.SkuType.SUBS, activity.billing_history_listener)
    }


    /**
     * queryPurchases returns the client's current subscriptions synchronously, so the status text
     * and planID are set before this method returns.
     */
    private fun showSubscriptionStatus(activity: BillingActivity) {
        val purchasesResult = activity.billingClient
            .queryPurchases(BillingClient.SkuType.SUBS)
        val ret = purchasesResult.responseCode
        if (ret == BillingClient.BillingResponseCode.OK) {
            val purchases = purchasesResult.purchasesList
            if (purchases != null && purchases.isNotEmpty()) {
                var str:String = ""
                // Every purchase overwrites planID and origID, so the last one wins; with
                // "premium" then "premium6m" listed, planID ends as "premium6m".
                for (purchase in purchases) {
                    str += "PlanID: ${purchase.sku}"
                    str += "\nOrderID: ${purchase.orderId}\n\n"
                    activity.planID = purchase.sku
                    activity.origID = purchase.purchaseToken
                }
                activity.billing_status_text.text = str
            } else {
                val str = activity.resources.getString(R.string.billing_no_item)
                activity.billing_status_text.text = str
                activity.planID = "none"
            }
        } else {
            // On a failed query planID keeps its previous value, so if it is still empty the plan
            // buttons stay inactive.
            Toast.makeText(activity, R.string.msg_error_query_connect, Toast.LENGTH_SHORT).show()
        }
    }

    private fun processPurchase(purchase: Purchase) {
        // Only completed purchases are handled; purchases in any other state are left alone here.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                acknowledgePurchase(purchase)
            }
            else {
                // A purchase that arrives already acknowledged is reported with an error toast
                // instead of being acknowledged again.
                Toast.makeText(this, R.string.msg_error_acknowledge, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // The reply goes to acknowledgePurchase_listener, which refreshes the views and saves the
        // premium flag.
        billingClient.acknowledgePurchase(params, acknowledgePurchase_listener)
    }

}//class BillingActivity
