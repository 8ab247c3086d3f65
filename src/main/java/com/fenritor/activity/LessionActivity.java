package com.fenritor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.talk.Engine;
import com.fenritor.talk.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

public class LessionActivity extends Activity {
	private static final String TAG = "buy app";
	public static IabHelper mHelper;
	static boolean mIsPremium = false;

	private ListView mListview;
	private TextView mTitle;
	private Cursor mData;
	private InterstitialAd mInterstitialAd;
	private int mid_lession=0;
	private String mname_a;
	private String mname_b;

	public Engine mEngine;
	int talkId = 2;
	String joinedTitleA = "";
	String joinedTitleB = "";

	public App getApp() {
		return (App) getApplication();
	}

	public void name() {

		while (mData.moveToNext()) {
			String itemStringA = new String(Util.decrypt(mData.getBlob(mData
					.getColumnIndex("title_a"))));
			String parts[] = Util.handleStringItem(itemStringA);
			if (Util.slen == 1) {
				joinedTitleA += parts[0];
			} else
				joinedTitleA += Util.conString(parts, Util.slen, 1);

			String itemStringB = new String(Util.decrypt(mData.getBlob(mData
					.getColumnIndex("title_b"))));
			joinedTitleB = joinedTitleB + itemStringB + ". ";

		}

		System.out.println(joinedTitleA.replaceAll("-", ":"));
		System.out.println(joinedTitleB);

	}

	public void nextActivity() {
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		Intent i = new Intent(LessionActivity.this, DetailActivity.class);
		i.putExtra("id_lession", mid_lession);
		i.putExtra("name_lession_a", mname_a);
		i.putExtra("name_lession_b", mname_b);
		i.putExtra("id_talk", talkId);
		startActivity(i);

	}

	private class LessionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, final View convertView,
				ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.item_lession, null);

			}

			TextView name = (TextView) v.findViewById(R.id.item_lession_name);
			TextView name_b = (TextView) v
					.findViewById(R.id.item_lession_name_b);
			mData.moveToPosition(position);
			final int lessionId = mData.getInt(mData
					.getColumnIndex("title_id"));
			final String nameA = new String(Util.decrypt(mData.getBlob(mData
					.getColumnIndex("title_a"))));
			final String nameB = new String(Util.decrypt(mData.getBlob(mData
					.getColumnIndex("title_b"))));

			String parts[] = Util.handleStringItem(nameA);
			if (Util.slen == 1) {
				name.setText(parts[0]);
			} else
				name.setText(Util.conString(parts, Util.slen, 1));

			String partsB[] = Util.handleStringItem(nameB);
			if (Util.slen == 1) {
				name_b.setText(partsB[0]);

			} else
				name_b.setText(Util.conString(partsB, Util.slen, 1));

			if (position % 2 == 0) {
				v.setBackgroundColor(Color.WHITE);
			} else {
				v.setBackgroundResource(R.color.background_lession_item);
			}
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (MtdActivity.checkPassDate(getApp().OptionLicense.getValue())) {
						mid_lession = lessionId;
						mname_a = nameA;
						mname_b = nameB;
						nextActivity();
					} else if (position > 15) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LessionActivity.this);
						builder.setMessage(R.string.dialog_fullversion);
						// Add the buttons
						builder.setTitle(R.string.buy)
								.setNegativeButton(R.string.delete_huybo,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// User cancelled the dialog
											}
										})
								.setPositiveButton(R.string.buy_btn,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												try {
													mHelper.launchPurchaseFlow( LessionActivity.this,
															"premium_cvc", 10001,
															mPurchaseFinishedListener, "");
												} catch (Exception e) {
													System.out
															.println("Exception while starting payment: "
																	+ e.getMessage());
													e.printStackTrace();
												}
											}

										});
						builder.show();

					} else {

						Intent i = new Intent(LessionActivity.this,
								DetailActivity.class);
						i.putExtra("id_lession", lessionId);
						i.putExtra("name_lession_a", nameA);
						i.putExtra("name_lession_b", nameB);
						i.putExtra("id_talk", talkId);
						startActivity(i);
					}
				}

			});

			return v;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lession_activity);
		mListview = (ListView) findViewById(R.id.lession_listview);
		mTitle = (TextView) findViewById(R.id.lession_title);
		mEngine = new Engine();
		mEngine.Open();
		mData = mEngine.GetAllLessionByTalk(talkId);

		mListview.setAdapter(new LessionAdapter());
		name();
		mEngine.Close();
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd
				.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

		AdRequest adRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		mInterstitialAd.loadAd(adRequest);

		// Set an AdListener on the InterstitialAd.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				nextActivity();
			}

		});

	}

	 @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
           super.onActivityResult(requestCode, resultCode, data);
            if (mHelper == null) return;
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    // not handled, so handle it ourselves (here's where you'd
                    // perform any handling of activity results not related to in-app
                    // billing...
                    super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                    Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
    }    

    @Override
	public void onDestroy() {
		super.onDestroy();
		mData.close();

		// very important:
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
			mHelper = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			Log.d(TAG, "Creating IAB helper.");
			mHelper = new IabHelper(this, MtdActivity.base64EncodedPublicKey);
			mHelper.enableDebugLogging(true);

			Log.d(TAG, "Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						complain("Problem setting up in-app billing: " + result);
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;

					// IAB is fully set up. Now, let's get an inventory of
					// stuff we own.
					Log.d(TAG, "Setup successful. Querying inventory.");
					try {
						mHelper.queryInventoryAsync(mQueryInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}

			});
		} catch (Exception e) {
			Log.e("start buy app", "Npay initialization FAILED: "
					+ e.getMessage(), e);
		}
	};

	/**
	 * Verifies the developer payload of a purchase.
	 */
	static boolean verifyPurchase(Purchase p) {
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 */

		return true;
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mQueryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyPurchase().
			 */

			// Do we have the premium upgrade?
			Purchase premiumPurchase = inventory.getPurchase("premium_cvc");
			mIsPremium = (premiumPurchase != null && verifyPurchase(premiumPurchase));
			Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

			if (premiumPurchase != null) {
				final Purchase pur = premiumPurchase;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							mHelper.consumeAsync(pur, consumeFinishedListener);
						} catch (Exception e) {
							System.out
									.println("Exception while starting payment: "
											+ e.getMessage());
							e.printStackTrace();
						}

					}
				});
			}
			updateUi();
			setBusy(false);

			Log.d(TAG,
					"Initial inventory query finished; enabling main UI.");
		}
	};

	// Listener that's called when we finish a purchase
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				setBusy(false);
				return;
			}
			if (!verifyPurchase(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				setBusy(false);
				return;
			}

			Log.d(TAG, "Purchase successful.");

			if (purchase.getSku().equals("premium_cvc")) {
				// bought the premium upgrade!
				Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
				alert("Thank you for upgrading to premium!");
				mIsPremium = true;
				updateUi();
				setBusy(false);
				// Store the licence expiry time in milliseconds
				getApp().OptionLicense
						.setValue(String.valueOf((System.currentTimeMillis()
								+ MtdActivity.numberday * 24L * 60L * 60L * 1000L)));
				Log.i(TAG,
						"thanh cong luu thong tin va xoa consume :"
								+ getApp().OptionLicense.getValue());
				final Purchase pur = purchase;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							MtdActivity.buyApp.setVisibility(View.INVISIBLE);
							MtdActivity.mAdView.setVisibility(View.INVISIBLE);
							mHelper.consumeAsync(pur, consumeFinishedListener);
						} catch (Exception e) {
							System.out
									.println("Exception while starting payment: "
											+ e.getMessage());
							e.printStackTrace();
						}

					}
				});

			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
			} else {
				complain("Error while consuming: " + result);
			}
			updateUi();
			setBusy(false);
			Log.d(TAG, "End consumption flow.");
		}

	};

	public static void updateUi() {

	}

	public static void alert(String message) {
	}

	static void setBusy(boolean val) {
	}

	public static void complain(String message) {
		Log.e("buy app", "****  Error: " + message);
		alert("Error: " + message);
	}

}
