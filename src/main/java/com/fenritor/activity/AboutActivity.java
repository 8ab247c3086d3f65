/*
 * Shows the about screen and runs the in-app purchase of the premium_cvc product through a static
 * IabHelper. onStart creates the helper and starts setup. When setup succeeds it queries the
 * inventory, and any premium purchase found there is consumed. Tapping the full-version row
 * launches the purchase flow. Its result returns through onActivityResult to the helper and then
 * to mPurchaseFinishedListener, which stores a license expiry time in the App options and consumes
 * the purchase. ResetMuaHang reads that stored time to decide whether the full-version row stays
 * clickable or is replaced by the license date.
 */
package com.fenritor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.engine.FavoriteEgine;
import com.fenritor.engine.HistoryEngine;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

import java.util.Date;

public class AboutActivity extends Activity implements OnClickListener {
	private static final String TAG = "AboutActivity";
	LinearLayout fullVersionButton;
	LinearLayout rateNowButton;
	LinearLayout helpButton;
	LinearLayout feedbackButton;
	LinearLayout resetButton;
	/**
	 * Static, so it is shared by every instance of this activity. It is null before onStart and
	 * after onDestroy, and each billing callback returns early when it finds it null.
	 */
	public static  IabHelper mHelper;
	public static  AlertDialog.Builder bld;
	/**
	 * Set by the inventory query and by a successful purchase. The license shown on screen comes
	 * from the App option instead.
	 */
	static boolean isPremium = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_about);
		fullVersionButton = (LinearLayout) findViewById(R.id.about_fullversion);
		rateNowButton = (LinearLayout) findViewById(R.id.about_ratenow);
		rateNowButton.setOnClickListener(this);
		helpButton = (LinearLayout) findViewById(R.id.about_help);
		helpButton.setOnClickListener(this);
		feedbackButton = (LinearLayout) findViewById(R.id.about_feedback);
		feedbackButton.setOnClickListener(this);
		resetButton = (LinearLayout)findViewById(R.id.about_reset);
		resetButton.setOnClickListener(this);
		// Must run after the views are found, because it either hides fullVersionButton or
		// attaches this activity as its click listener. Until it runs, that row has no listener.
		ResetMuaHang();
	}
	
    public void ResetMuaHang () {
		 
			// The license option holds a millisecond timestamp as text. When
			// MtdActivity.checkPassDate accepts it, the date is shown and the purchase row is
			// removed; otherwise the row becomes clickable.
			if (MtdActivity.checkPassDate(getApp().OptionLicense.getValue())) {
				TextView contentsTxt = (TextView) findViewById(R.id.about_license);
				Date d = new Date();
				  d.setTime(Long.parseLong(getApp().OptionLicense.getValue()));
				  // Date.getMonth is zero-based and getYear counts from 1900, so both are shifted;
				  // a month index of 0 prints as 1. The text reads day/month/year after the
				  // license_txt string.
				  contentsTxt.setText(getString(R.string.license_txt)+" "+d.getDate()+"/"+(d.getMonth()+1)+"/"+(d.getYear()+1900));
				// The listener is cleared as well as the row hidden, so this row can no longer
				// start the purchase flow.
				fullVersionButton.setOnClickListener(null);
				fullVersionButton.setVisibility(View.GONE);
	  }
	  else fullVersionButton.setOnClickListener(this);
}
	static void setWaitScreen(boolean set) {
    	;
	}
    static boolean verifyPurchase(Purchase purchase) {
	    	
	    	purchase.getDeveloperPayload();
	    	
	    	return true;
	}
    public static void complain(String message) {
    	Log.e(TAG, "****  Error: " + message);
        alert("Error: " + message);
        
    }
    
	
	public static void alert(String message) {
		
	}
	public App getApp() {
		return (App) getApplication();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	    // When the helper is already gone, the result is dropped without passing it to the
	    // superclass either.
	    if (mHelper == null) {
	    	
	    	return;
	    }
	    // The helper claims results for the flow it started, matched by request code 10001 below.
	    // Anything it does not handle gets the default handling.
	    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else {
	    	Log.d(TAG, "onActivityResult handled by IABUtil.");
	    }
	    
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_fullversion:
			try
			{
			    Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
			    setWaitScreen(true);

		        final String payload = "";
		        
			   // Request code 10001 is what the helper matches in onActivityResult.
			   // mPurchaseFinishedListener runs when the flow ends. Any exception raised here,
			   // including one from a helper that onStart has not created, is only printed.
			   mHelper.launchPurchaseFlow(AboutActivity.this,"premium_cvc",  10001,
				   					mPurchaseFinishedListener, payload);
				
					}
				catch(Exception e)
				   {
					 System.out.println("Exception while starting payment: "+e.getMessage());
					   e.printStackTrace();
				   }		
			
			break;
		case R.id.about_ratenow:
			// Opens the store listing through the market scheme. If no installed app handles that
			// scheme, startActivity throws.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.fenritor.bin_cvc")));
			break;
		case R.id.about_help:
			// A title-less dialog, stretched to the screen width and sized to its content in
			// height. Its only button dismisses it.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.help_dialog);
			dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			Button b = (Button) dialog.findViewById(R.id.close_help_dialog);
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
				
			});
			dialog.show();
			break;
		case R.id.about_feedback:
			// ACTION_SENDTO with a mailto URI limits the choice to mail apps, and the subject line
			// is prefilled.
			Intent mail = new Intent(Intent.ACTION_SENDTO);
			   mail.setType("text/plain");
			   mail.putExtra(Intent.EXTRA_SUBJECT, "Support C-V-C Dictionary Google Play");
			   mail.setData(Uri.parse("mailto:feedback@mail.example"));
			   mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   startActivity(mail);
			break;
		case R.id.about_reset:
			
			// Asks for confirmation before clearing data. The cancel button does nothing beyond
			// closing the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
	        builder.setMessage(R.string.reset_app_info);
	        builder.setTitle(R.string.delete_xoa)
	        	.setNegativeButton(R.string.delete_huybo, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		               }
	        	})
	        	.setPositiveButton(R.string.delete_xoa, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   // Empties both favorites and history through their engines, each built with
	            	   // this activity as context.
	            	   FavoriteEgine favEngine = new FavoriteEgine(AboutActivity.this);
	           		   favEngine.removeAll();
	           		   HistoryEngine history = new HistoryEngine(AboutActivity.this);
	           		   history.removeAll();
	           		   
	               }
	        });
	        builder.show();
	        break;
		}
	}
	
	/**
	 * Runs when the purchase flow ends. Failures stop at the first checks, and only the
	 * premium_cvc SKU changes any state.
	 */
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
	        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

	        if (mHelper == null) return;

	        if (result.isFailure()) {
	            complain("Error purchasing: " + result);
	            setWaitScreen(false);
	            return;
	        }
	        if (!verifyPurchase(purchase)) {
	            complain("Error purchasing. Authenticity verification failed.");
	            setWaitScreen(false);
	            return;
	        }

	        Log.d(TAG, "Purchase successful.");
	        if (purchase.getSku().equals("premium_cvc")) {
	            Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
	            alert("Thank you for upgrading to premium!");
	            isPremium = true;
	            updateUi();
	            setWaitScreen(false);
	            ((App) getApplication()).OptionLicense.setValue(String.valueOf(System.currentTimeMillis()+(long)MtdActivity.numberday*24*60*60*1000));
	            Log.i("buy app", "thanh cong luu thong tin va xoa consume :"+((App) getApplication()).OptionLicense.getValue());
				// View changes go through runOnUiThread. ResetMuaHang reads the value stored just
				// above, so it must follow that setValue. It then swaps the purchase row for the
				// license date, hides MtdActivity's static buy button and ad view, and consumes
				// the purchase so the product can be bought again.
				AboutActivity.this.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						  try {
							ResetMuaHang();
							MtdActivity.buyApp.setVisibility(View.INVISIBLE);
	           		    	  MtdActivity.mAdView.setVisibility(View.INVISIBLE);
							  mHelper.consumeAsync(purchase, mConsumeFinishedListener);
						} catch (Exception e) {
							 System.out.println("Exception while starting payment: "+e.getMessage());
							   e.printStackTrace();
						}
						
					}
					
				});
	            
	        }
	       
	        
	    }
	};
    public static void updateUi() {
    	
	}
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroying helper.");
        // Disposes the helper and nulls the static field even when dispose throws. Callbacks still
        // pending then see null and return.
        if (mHelper != null) {
            try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
            mHelper = null;
        }
    }
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	    // Called when consumeAsync ends, on both the purchase path and the inventory path. The
	    // result is only logged or reported; the stored license is not touched here.
	    public void onConsumeFinished(Purchase purchase, IabResult result) {
	        Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

	        if (mHelper == null) return;

	        if (result.isSuccess()) {
	            Log.d(TAG, "Consumption successful. Provisioning.");
	           
	        }
	        else {
	            complain("Error while consuming: " + result);
	        }
	        updateUi();
	        setWaitScreen(false);
	        Log.d(TAG, "End consumption flow.");
	    }
	};
    IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            
            
           
            // Any premium_cvc purchase found is consumed right away, whatever isPremium becomes.
            // The license time stays in the App options and is not rebuilt from the inventory.
            Purchase premiumPurchase = inventory.getPurchase("premium_cvc");
           
            isPremium = (premiumPurchase != null && verifyPurchase(premiumPurchase));
            Log.d(TAG, "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));
            if (premiumPurchase != null) {
            	final Purchase purchase=premiumPurchase;
            	AboutActivity.this.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						try {
							mHelper.consumeAsync(purchase, mConsumeFinishedListener);
						 } catch (Exception e) {
							  System.out.println("Exception while starting payment: "+e.getMessage());
							  e.printStackTrace();
						 }
						
					}
            		
            	});
            	
            }
            updateUi();
            setWaitScreen(false);
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            
            	  

            };
    };

    @Override
    protected void onStart() {
        super.onStart();
        
		
		try {
	            Log.d(TAG, "Creating IAB helper.");
	            // A new helper is built on every start, using the public key held by MtdActivity.
	            // Setup is asynchronous, and the listener below runs when it ends.
	            mHelper = new IabHelper(AboutActivity.this,MtdActivity.base64EncodedPublicKey);

	            mHelper.enableDebugLogging(true);

	            Log.d(TAG, "Starting setup.");
	            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	                public void onIabSetupFinished(IabResult result) {
	                    Log.d(TAG, "Setup finished.");

	                    if (!result.isSuccess()) {
	                        complain("Problem setting up in-app billing: " + result);
	                        return;
	                    }

	                    // Covers the activity being destroyed while setup was still pending.
	                    if (mHelper == null) return;

	                    Log.d(TAG, "Setup successful. Querying inventory.");
	                    try {
	                        // Throws if another asynchronous operation is running. In that case
	                        // the error is only printed and no inventory query takes place.
	                        mHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
	                    } catch (IabHelper.IabAsyncInProgressException e) {
	                        e.printStackTrace();
	                    }
	                }
	            });
	        }
	        catch(Exception e)
		    {
		    	Log.e("start buy app", "Npay initialization FAILED: "+e.getMessage(), e);
		    }
		
        
    }

	
}
