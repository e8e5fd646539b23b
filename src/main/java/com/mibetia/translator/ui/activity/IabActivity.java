package com.mibetia.translator.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.purchase.IabHelper;
import com.android.purchase.IabResult;
import com.android.purchase.Inventory;
import com.android.purchase.Purchase;
import com.android.purchase.SkuDetails;
import com.mibetia.translator.R;
import com.mibetia.translator.StaticContextApplication;
import com.mibetia.translator.storage.sharedpref.InAppSharedPref;
import com.mibetia.translator.util.GAUtils;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Super activity for use in-app billing.
 */
public abstract class IabActivity extends AppHockeyActivity {
    /**
     * Debug tag, for logging.
     */
    private static final String TAG = IabActivity.class.getName();

    /**
     * (arbitrary) request code for the purchase flow
     */
    private static final int RC_REQUEST = 10001;

    /**
     * SKU for your in-app product.
     */
    private static final String INAPP_PRODUCT_SKU = "com.mibetia.translator.pro";

    /**
     * The helper object.
     */
    private IabHelper mHelper;
    /**
     * Flag for in app setup.
     */
    private boolean mSetupStarted;
    /**
     * Flag for in app inventory check.
     */
    private boolean mInventoryFinished;
    /**
     * Observer for purchase process.
     */
    private final IabObserver mIabPurchaseProcess = new IabObserver();
    /**
     * Observer for inventory check process.
     */
    private final IabObserver mIabInventoryProcess = new IabObserver();
    /**
     * Price of in app product.
     */
    private String mPrice = "...";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is created on every create, but setup runs only when a subclass calls
        // startIabSetup.
        mHelper = new IabHelper(
                IabActivity.this,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper.enableDebugLogging(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            // The helper may already be null here, and it is set to null afterwards so late
            // purchase callbacks can see the activity is gone.
            mHelper.dispose();
        }
        mHelper = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        if (requestCode == RC_REQUEST && mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /* --------------------------------------------------------------------------------
     * In-app purchase methods
     * -------------------------------------------------------------------------------- */
    /**
     * Starts setup of in app processing.
     */
    protected void startIabSetup() {
        // TAG is a single shared string, so this lock is shared by all IabActivity instances, not
        // held per activity.
        synchronized (TAG) {
            // The setup flag is never reset, so setup runs at most once per activity instance,
            // even if it fails.
            if (!mSetupStarted) {
                // Setup started
                mSetupStarted = true;

                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            Log.e(TAG, "Problem setting up in-app billing: " + result);
                        } else {
                            // IAB is fully set up. Now, let's get an inventory of stuff we own.
                            List<String> skuList = new ArrayList<String>();
                            skuList.add(INAPP_PRODUCT_SKU);
                            // The second argument asks for SKU details too, which supplies the
                            // price used by setPrice.
                            mHelper.queryInventoryAsync(true, skuList, mQueryInventoryFinished);
                        }
                    }
                });
            }
        }
    }

    /**
     * Removes purchase observer.
     *
     * @param observer
     *            Observer to remove.
     */
    public void removePurchaseObserver(Observer observer) {
        synchronized (TAG) {
            mIabPurchaseProcess.deleteObserver(observer);
        }
    }

    /**
     * Adds inventory observer.
     *
     * @param observer
     *            Observer to add.
     */
    public void addInventoryObserver(Observer observer) {
        synchronized (TAG) {
            // Once the inventory has arrived, new observers are not added because no further
            // inventory notification will be sent.
            if (mInventoryFinished) {
                // Observer notification not necessary the observer got a call back from
                // QueryInventoryFinished listener
            } else {
                mIabInventoryProcess.addObserver(observer);
            }
        }
    }

    /**
     * Buy action for in-app product.
     */
    public void buy(Observer observer) {
        synchronized (TAG) {
            // A purchase is allowed only after a successful inventory query; before then the user
            // gets a toast and the observer is not added.
            if (mInventoryFinished) {
                // Observers are added on each call and removed only through
                // removePurchaseObserver, so repeated buys can add the same observer again.
                mIabPurchaseProcess.addObserver(observer);
                // launch the purchase UI flow.
                // we will be notified of completion via mPurchaseFinished
                String payload = "";
                // Completion arrives through mPurchaseFinished after onActivityResult forwards the
                // RC_REQUEST result.
                mHelper.launchPurchaseFlow(IabActivity.this, INAPP_PRODUCT_SKU, RC_REQUEST,
                        mPurchaseFinished, payload);
            } else {
                Toast.makeText(this, R.string.inventory_in_progress, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sets the price of in app product.
     *
     * @param price
     *            The price of an in app product.
     */
    private void setPrice(String price) {
        // The price is guarded by the activity's monitor, a different lock from the TAG lock used
        // for the billing flags.
        synchronized (this) {
            mPrice = price;
        }
    }

    /**
     * Gets the price of an in-app product.
     *
     * @return The price.
     */
    public String getPrice() {
        synchronized (this) {
            return mPrice;
        }
    }

    /* --------------------------------------------------------------------------------
     * In-app purchase listener
     * -------------------------------------------------------------------------------- */
    /**
     * Listener that's called when we finish querying the items and subscriptions we own.
     */
    private final IabHelper.QueryInventoryFinishedListener mQueryInventoryFinished = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Is it a failure?
            synchronized (TAG) {
                if (result.isFailure()) {
                    Log.e(TAG, "Failed to query inventory: " + result);
                    // On failure, observers are notified with null and mInventoryFinished stays
                    // false, so buy keeps refusing.
                    mIabInventoryProcess.startNotifications(null);
                } else {

                    // Check whether the product is owned and get its details
                    Purchase purchase = inventory.getPurchase(INAPP_PRODUCT_SKU);
                    SkuDetails skuDetails = inventory.getSkuDetails(INAPP_PRODUCT_SKU);

                    // The data-arrived mark is set before the bought flag, whether or not the
                    // product is owned.
                    InAppSharedPref.getInstance().setDataArrived();
                    // A purchase counts as bought only when its state is 0; any other state stores
                    // false.
                    if (purchase != null && purchase.getPurchaseState() == 0) {
                        InAppSharedPref.getInstance().setBought(true);
                    } else {
                        InAppSharedPref.getInstance().setBought(false);
                    }

                    // When no SKU details come back, the price keeps its previous value, at first
                    // "...".
                    if (skuDetails != null) {
                        setPrice(skuDetails.getPrice());
                    }

                    mInventoryFinished = true;
                    // Notify observers of the inventory request
                    mIabInventoryProcess.startNotifications(null);
                }
            }
        }
    };

    /**
     * Called when the purchase of in app product is finished.
     */
    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinished = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A null helper means onDestroy has already run, so the result is ignored.
            if (mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);

                // A dialog is shown only for response codes above 1; codes 0 and 1 are only
                // logged.
                if (result.getResponse() > 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(IabActivity.this);
                    builder.setTitle(R.string.info);
                    builder.setCancelable(false);
                    builder.setMessage(String.format(
                            StaticContextApplication.getStaticString(R.string.purchase_failed),
                            result.getMessage()));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            } else if ((purchase != null) && (purchase.getPurchaseState() == 0)) {
                InAppSharedPref.getInstance().setDataArrived();
                InAppSharedPref.getInstance().setBought(true);
                // Notify observers of the purchase request
                mIabPurchaseProcess.startNotifications(purchase);
                GAUtils.getGATracker().send(
                        MapBuilder.createEvent("Purchase", "Adfree", null, null).build());
            }
        }
    };

    /* --------------------------------------------------------------------------------
     * In-app purchase observer
     * -------------------------------------------------------------------------------- */
    /**
     * In app observer.
     */
    private class IabObserver extends Observable {
        public void startNotifications(Object data) {
            // notifyObservers does nothing unless setChanged has just been called, so both are
            // always paired here.
            setChanged();
            notifyObservers(data);
        }
    }

}
