/*
 * Shows one lesson as a list of paired text rows under two title views, with an optional Chinese
 * text-to-speech button on each row and in-app billing for a premium upgrade. onCreate reads the
 * intent extras, starts the TTS data check and calls loaddata, which fills the list from the
 * Engine cursor and rebuilds both titles; onInit calls loaddata again once speech is ready, so the
 * speak buttons can appear. Text is split by Util into segments, and conString underlines one
 * chosen segment as a touchable span whose popup lets the user pick another segment, after which
 * both text views are rebuilt. onStart sets up the static IabHelper, and the inventory and
 * purchase listeners consume the premium purchase and, after a purchase, store a license expiry.
 * The cursor mData, the Util static counters and the partCountA/partCountB fields are shared, read
 * and overwritten across all of these paths.
 */
package com.fenritor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.talk.ActionItem;
import com.fenritor.talk.Cau;
import com.fenritor.talk.Engine;
import com.fenritor.talk.LinkTouchMovementMethod;
import com.fenritor.talk.QuickAction;
import com.fenritor.talk.TouchableSpan;
import com.fenritor.talk.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

import java.util.Locale;

public class DetailActivity extends Activity implements TextToSpeech.OnInitListener {
    private static final String DEBUG_TAG = "[DetailsActivity]";
    /**
     * Request code passed by CheckTTS and matched in onActivityResult.
     */
    private static final int CODE_CHECK_TTS = 0;
    private ListView mListview;
    private TextView mTitleA;
    private TextView mTitleB;
    private Engine mEngine;
    /**
     * Cursor of lesson rows. loaddata replaces it and closes the old one, the adapters and name()
     * move it, and onDestroy closes it.
     */
    private Cursor mData;
    private int idLession;
    private TextToSpeech mTts;
    private AdView mAdView;
    /**
     * Filled from the "id_talk" extra in onCreate.
     */
    int talkId = 0 ;
    /**
     * Start as null; name() concatenates every row's decrypted text onto them.
     */
    String textA ;
    String textB ;
	int selectedA = 1 ;
	int selectedB = 1 ;
	AlertDialog extraActionDialog;
	/**
	 * Overwritten with Util.slen each time a segment string is split, by loaddata, the row adapter
	 * and both rebuild handlers, so a value is only meaningful right after its split.
	 */
	int partCountB , partCountA;


    
    
    /**
     * Builds the list and the two titles. The list shows speak buttons only if a TTS engine exists
     * and accepts a Chinese locale, because setLanguage returns a negative code when the language
     * is missing or unsupported.
     */
    private void loaddata() {
    	mEngine.Open();
        boolean soundAvail = (mTts != null && mTts.setLanguage(new Locale("zh")) >= 0);
        // Closes the previous cursor before a reload, since onInit calls this method a second
        // time.
        if (mData != null) mData.close();
        mData = mEngine.GetDetailByIdLession(idLession);
        mListview.setAdapter(new detailAdapter(soundAvail));
        String nameTitleA = getIntent().getStringExtra("name_lession_a");
		String nameTitleB = getIntent().getStringExtra("name_lession_b");
		// Only the first piece of each title is used below.
		String[] ArrTitleA =  Util.chiaCau(nameTitleA);
		String[] ArrTitleB =  Util.chiaCau(nameTitleB);
		
		String[] StrArrA = Util.handleStringItem(ArrTitleA[0]);
		// Util.slen is read right after handleStringItem, which sets it, so the two calls must
		// stay in this order.
		partCountA = Util.slen ;
		// The array is sized by the segment count, but only slot 0 is filled, because the title is
		// passed as sentence position 0.
		Cau[] cauA = new Cau[partCountA];
		cauA[0] = new Cau(0 , StrArrA, 1);
		String[] StrArrB = Util.handleStringItem(ArrTitleB[0]);
		partCountB = Util.slen ;
		Cau[] cauB = new Cau[partCountB];
		cauB[0] = new Cau(0 , StrArrB, 1);
		    // A single segment has no alternatives and is shown as plain text. Otherwise segment 1
		    // starts out as the underlined choice.
		    if(partCountA == 1) {
		    	mTitleA.setText(StrArrA[0]);
		    }else {
		    	mTitleA.setText(conString(StrArrA,partCountA , 1, nameTitleA , nameTitleB , mTitleA , mTitleB, cauA, cauB, 0));
		    }
		    if(partCountB == 1) {
		    	mTitleB.setText(StrArrB[0]);
		    }else {
		    	mTitleB.setText(conString(StrArrB,partCountB , 1, nameTitleA , nameTitleB, mTitleA , mTitleB, cauA, cauB, 0));
		    }
		    // The movement method routes touches to the TouchableSpan. Only title A gets it, so
		    // the span on title B does not respond to touches.
		    mTitleA.setMovementMethod(new LinkTouchMovementMethod());
        mEngine.Close();
    }


    public static void updateUi() {
    	
    }
    

    /**
     * Starts the voice-data check only when some activity resolves the intent, so devices without
     * a TTS engine skip it and mTts stays null.
     */
    public void CheckTTS() {
        Intent intent = new Intent();
        final PackageManager pm = this.getPackageManager();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null)
            startActivityForResult(intent, CODE_CHECK_TTS);
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CODE_CHECK_TTS:
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    // Created with the application context and this activity as the init listener.
                    // It is stored in App because the row buttons fetch it from there.
                    mTts = new TextToSpeech(getApp(), this);
                    getApp().setTts(mTts);
                }
                break;
        }
                       
        // Results not matched above also go to the billing helper, which handles the purchase
        // flow's result.
        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad is loaded every time but shown only when the network is available and
        // checkPassDate returns false for the stored license value.
        setContentView(R.layout.detail_activity);
        this.mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        if(MtdActivity.isNetworkAvailable(this) && MtdActivity.checkPassDate(this.getApp().OptionLicense.getValue()) ==false ) {
        	this.mAdView.setVisibility(View.VISIBLE);
        }else {
        	this.mAdView.setVisibility(View.GONE);
        }
        mListview = (ListView) findViewById(R.id.detail_listview);
        mTitleA = (TextView) findViewById(R.id.detail_titlea);
        mTitleB = (TextView) findViewById(R.id.detail_titleb);
        mEngine = new Engine();
        // Expects the extras id_lession, name_lession_a, name_lession_b and id_talk. The plain
        // titles set here are replaced by the segmented ones in loaddata.
        Bundle extras = getIntent().getExtras();
        idLession = extras.getInt("id_lession");
        String nameTitleA = extras.getString("name_lession_a");
        talkId = extras.getInt("id_talk");
        mTitleA.setText(nameTitleA);
        mTitleA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap switches the title to marquee scrolling so long text can be read.
				mTitleA.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}
		});
        String nameTitleB = extras.getString("name_lession_b");
        mTitleB.setText(nameTitleB);
        mTitleB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTitleB.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}
		});
        // The check runs asynchronously, so loaddata runs first with mTts still null and no speak
        // buttons. onInit later reloads with sound enabled.
        CheckTTS();
        loaddata();
        // Must come after loaddata, which opens the cursor this method walks.
        name();
        
    }
    
    
   
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops speech in progress. The TTS object stays in App.
        if (mTts != null) mTts.stop();
        if (mData != null) mData.close();
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
        	try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
        	// Nulling the static helper makes the pending billing listeners return at their null
        	// checks.
        	mHelper = null;
        }
    }

    
    /**
     * Only SUCCESS triggers a reload. The new adapter then recomputes soundAvail, so the speak
     * buttons appear.
     */
    public void onInit(int status) {
        switch (status) {
            case TextToSpeech.SUCCESS:
                loaddata();
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Speech is stopped here and in onStop, so audio does not continue while the screen is
        // hidden.
        if (mTts != null) mTts.stop();
    }


    @Override
    protected void onStart() {
        super.onStart();
	      try {         
	      Log.d(TAG, "Creating IAB helper.");
	      // A new helper is created on every start. Setup leads to queryInventoryAsync, which
	      // reports to queryInventoryListener.
	      mHelper = new IabHelper(this, MtdActivity.base64EncodedPublicKey);
	      
	      mHelper.enableDebugLogging(true);
	      Log.d(TAG, "Starting setup.");
	      mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	          public void onIabSetupFinished(IabResult result) {
	              Log.d(TAG, "Setup finished.");
	              if (!result.isSuccess()) {
	                  complain("Problem setting up in-app billing: " + result);
	                  return;
	              }
	              // The activity may have been destroyed while setup ran, in which case the helper
	              // is already null.
	              if (mHelper == null) return;
	              Log.d(TAG, "Setup successful. Querying inventory.");
	              try {
					mHelper.queryInventoryAsync(queryInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
	          }
	      });
      }catch(Exception e) {
    	  Log.e("start buy app", "Npay initialization FAILED: " + e.getMessage(), e );
      } 
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mTts != null) mTts.stop();
    }

	/**
	 * Set by the inventory and purchase listeners. Because it is static, it is shared by all
	 * instances.
	 */
	static boolean premium = false;
	
	/**
	 * The result is the constant true. The payload is read but not compared, so the callers'
	 * verification branches never reject.
	 */
	static boolean verifyPurchase(Purchase p){ 
		String payload = p.getDeveloperPayload();
        boolean verified = true;

        // NOTE: VERIFY YOUR PURCHASE INFORMATION IN A SECURED SERVER,
        // THIS EXAMPLE IS NOT SECURE, WE ARE NOT VERIFY THE RECEIPT!!!

        return verified;
    }

	/**
	 * Has no body, so the calls in the listeners have no visible effect.
	 */
	static void setWaitScreen(boolean set) {	
	}

	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
    = new IabHelper.OnIabPurchaseFinishedListener() {
    public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
        
        // The helper may have been disposed in onDestroy while the purchase was running.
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

        // Only the "premium_cvc" SKU is handled. A successful purchase of any other SKU is only
        // logged.
        if (purchase.getSku().equals("premium_cvc")) {
            Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
            alert("Thank you for upgrading to premium!");           
            premium = true;
            updateUi();
            setWaitScreen(false);
            // LUU THONG TIN PHIEN BAN TRA PHI NAM TRONG PREPRENCE
            ((App)DetailActivity.this.getApplication()).OptionLicense.setValue(String.valueOf(System.currentTimeMillis()+(MtdActivity.numberday * 24L * 60L * 60L * 1000L)));
            Log.i("buy app", "thanh cong luu thong tin va xoa consume :"+ ((App)DetailActivity.this.getApplication()).OptionLicense.getValue());	
        
            // consume the purchase so that it can be bought again
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                    mAdView.setVisibility(View.GONE);
                    mHelper.consumeAsync(purchase, consumeFinishedListener);
                    } catch (Exception e) {
                        System.out.println("Exception while starting payment: "+e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
};

	/**
	 * Finishes both consume paths. A success is only logged, because the purchase listener already
	 * stored the license before consuming.
	 */
	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// If we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
				
	            
			} else {
				complain("Error while consuming: " + result);
			}
            updateUi();
            setWaitScreen(false);
			Log.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * Receives the result of the query started in onStart's setup callback.
	 */
	IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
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

			// Do we have the premium upgrade?
			final Purchase premiumPurchase = inventory.getPurchase("premium_cvc");
			// Premium is true whenever an owned premium purchase exists, because verifyPurchase
			// accepts every purchase.
			premium = (premiumPurchase != null && verifyPurchase(premiumPurchase));
			Log.d(TAG, "User is " + (premium ? "PREMIUM" : "NOT PREMIUM"));
			
			 
			  
			 
		      // An owned premium purchase is consumed at once, without writing a license value, so
		      // only the purchase listener extends the license.
		      if(premiumPurchase != null) {
		    	  
                  runOnUiThread(new Runnable() {
                      public void run() {
                          try {
                          
                          mHelper.consumeAsync(premiumPurchase, consumeFinishedListener);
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

		}
	};

    
	/**
	 * Has no body, so complain only logs.
	 */
	public static void alert(String message) {
    }
	/**
	 * Logs under TAG and then forwards to alert.
	 */
	public static void complain(String message) {
        Log.e(TAG, "****  Error: " + message);
        alert("Error: " + message);
    }
	 public static AlertDialog.Builder bld;
	    //payment
	    public static IabHelper mHelper;
	    private static final String TAG = "buy app";
	 
	
	
    /**
     * Row adapter that reads the columns by name and speaks the decrypted content_a bytes. It has
     * no segment handling.
     */
    private class ContentAdapter extends BaseAdapter {
        private boolean soundAvail;
        
        public ContentAdapter(boolean sound) {
            soundAvail = sound;
        }
        
        @Override
        public int getCount() {
            return mData.getCount();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convert, ViewGroup arg2) {
        	// Recycled rows are reused and only inflated when none is offered.
        	if(convert == null) {
        		convert = getLayoutInflater().inflate(R.layout.item_detail, null);
        	}
		    mData.moveToPosition(position);
		    TextView mContentA = (TextView) convert.findViewById(R.id.item_detail_a);
		    TextView mContentB = (TextView) convert.findViewById(R.id.item_detail_b);
		    ImageView mPronunc = (ImageView) convert.findViewById(R.id.item_detail_pronunc);
            byte[] contentA = Util.decrypt(mData.getBlob(mData.getColumnIndex("content_a")));
            mContentA.setText((new String(contentA)));
            byte[] contentB = Util.decrypt(mData.getBlob(mData.getColumnIndex("content_b")));
            mContentB.setText((new String(contentB)));

            // INVISIBLE keeps the icon's space, so rows line up whether or not sound is available.
            if (soundAvail) {
                mPronunc.setVisibility(View.VISIBLE);
            }
            else mPronunc.setVisibility(View.INVISIBLE);
            
            // A new listener is set on each bind because the row may be recycled from another
            // position, and each listener captures this row's text.
            mPronunc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextToSpeech tts = ((App)getApplication()).getTts();
                    tts.setLanguage(new Locale("zh"));
                    tts.speak(new String(contentA), TextToSpeech.QUEUE_FLUSH, null);
                }
            });

            return convert;
        }
    }
    
    
    /**
     * Adapter set by loaddata. Each row decrypts columns 2 and 3, splits each into sentences and
     * each sentence into segments, and marks the chosen segment of every multi-segment sentence as
     * a touchable span.
     */
    private class detailAdapter extends BaseAdapter {
    	
    	public boolean  voice = false; 
    	public detailAdapter(boolean soundAvail){
    		voice = soundAvail;
    	}
    	
    	public View getView(int position, View convert, ViewGroup arg2) {
    		// The cursor is positioned before the blobs are read, since all rows share one cursor.
    		mData.moveToPosition(position);
    		if(convert == null) {
    			convert = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_detail, null);
    		}
    		
    		TextView textViewA = (TextView) convert.findViewById(R.id.item_detail_a);
		    TextView textViewB = (TextView) convert.findViewById(R.id.item_detail_b);
		    // Cleared because the loops below append, and a recycled view would otherwise keep the
		    // previous row's text.
		    textViewA.setText("");
		    textViewB.setText("");
		    Button  mPro = (Button) convert.findViewById(R.id.item_detail_pronunc);
	        String nameA = new String(Util.decrypt(mData.getBlob(2)));
	        String nameB =  new String(Util.decrypt(mData.getBlob(3)));
	        
	        String[] ArrTextA = Util.chiaCau(nameA);
	        // Util.socau is read right after chiaCau, which sets it. Both Cau arrays are sized by
	        // it.
	        int socauA = Util.socau;
	        
	        String[] ArrTextB = Util.chiaCau(nameB);
	        int socauB = Util.socau;
	        Cau[] cauA = new Cau[socauA];
	        Cau[] cauB = new Cau[socauB];
	        		
	        for (int i = 0; i < socauA; i++) {
	        	String[] StrArr = Util.handleStringItem(ArrTextA[i]);
	        	// Each sentence gets a Cau that starts with segment 1 selected, and later picks
	        	// are read back from it.
	        	cauA[i] = new Cau(i , StrArr, 1);
	        	partCountA = Util.slen;
	        	if(partCountA == 1) {
	        		textViewA.append(StrArr[0]);
	        	}else {
	        		// The sentence index i is passed as the position, so a pick in the popup
	        		// changes the sentence with the same index in both views.
	        		textViewA.append(conString(StrArr,partCountA ,  1, nameA, nameB, textViewA, textViewB , cauA , cauB, i));
	        	}
			}
	        for (int i = 0; i < socauB; i++) {
	        	String[] StrArr = Util.handleStringItem(ArrTextB[i]);
	        	cauB[i] = new Cau(i , StrArr, 1);
	        	partCountB = Util.slen;
	        	if(partCountB == 1) {
	        		textViewB.append(StrArr[0]);
	        	}else {
	        		textViewB.append(conString(StrArr,partCountB ,  1, nameA, nameB, textViewA, textViewB , cauA , cauB, i));
	        	}
			}
	        // Only view A gets the movement method, so only its spans open the popup.
	        textViewA.setMovementMethod(new LinkTouchMovementMethod());
	        if(voice){
	        	mPro.setVisibility(View.VISIBLE);
	        }else {
	        	mPro.setVisibility(View.GONE);
	        }
	        mPro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextToSpeech tts = getApp().getTts();
                  tts.setLanguage(new Locale("zh"));
                  // Speaks whatever view A shows now, including any segment the user picked.
                  tts.speak(textViewA.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
				}
			});
	        return convert;
    	}
    	
		@Override
		public int getCount() {
			return mData.getCount();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
    
	public SpannableString conString(final String[] StringSplitA , int partCountA, final int selectedA, final String StringAFull , final String StringBFull, 
			final TextView titleA , final TextView titleB, final Cau[] cauA, final Cau[] cauB, final int position ){
		String StringSpannableA = new String();
		int SpannableLengthA = 0 ;
		 if(StringSplitA[0] != null){
			 StringSpannableA += StringSplitA[0] + " ";
			 // The span starts after the lead and its space. With lead "I", the start is 2.
			 SpannableLengthA = StringSpannableA.length();
		 }
		 int SpannableLengthA1 = 0;
		 if(StringSplitA[partCountA-1] != null){
			 if(StringSplitA[partCountA-1].equals(".") || StringSplitA[partCountA-1].equals("?") || StringSplitA[partCountA-1].equals("!")){
				 StringSpannableA += StringSplitA[selectedA] ;
				 SpannableLengthA1 = StringSpannableA.length() + 1 ;
			 }else {
				 StringSpannableA += StringSplitA[selectedA] + " ";
				 SpannableLengthA1 = StringSpannableA.length() ;
			 }
		 }else {
			 StringSpannableA += StringSplitA[selectedA] + " ";
			 SpannableLengthA1 = StringSpannableA.length() ;
		 }
		 // A null ending adds nothing, so the text ends after the choice and its space.
		 if(StringSplitA[partCountA-1] != null){
			 StringSpannableA += StringSplitA[partCountA-1] + " ";
		 }
		 final SpannableString  spannableContentA = new SpannableString(StringSpannableA);
		 spannableContentA.setSpan(new TouchableSpan(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A new popup is built on every touch, from the segments and the sentence
					// position captured here.
					QuickAction quickAction = getQuickAction(StringSplitA, partCountA, StringAFull, StringBFull,titleA, titleB, cauA, cauB, position);
					 quickAction.show(v, event);
					return true;
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(true);
					ds.setAntiAlias(true);
				}
		 }, SpannableLengthA, SpannableLengthA1-1, 0);
		 
		 return spannableContentA;
	 } 
	/**
	 * Builds the popup for one sentence. It lists segments 1 to partCountA-2 with action ids
	 * starting at 0, so a picked pos maps back to segment pos+1.
	 */
	public QuickAction getQuickAction(String[] StringSplitA , int partCountA, final String Title_A , final String Title_B,
			 final TextView titleA , final TextView titleB, final Cau[] cauA, final Cau[] cauB, final int position) {
		
		final QuickAction quickAction = new QuickAction(DetailActivity.this);
		for (int i=1 ; i<partCountA-1 ; i++) {
			quickAction.addActionItem(new ActionItem(i-1, StringSplitA[i]));
		}
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, final int pos, int actionId) {
				// Both full texts are split again and both views are cleared, because the views
				// hold several sentences that are appended back one by one.
				final String[] StringSplitA = Util.chiaCau(Title_A);
				final int socauA = Util.socau;
				titleA.setText("");
				final String StringSplitB[] = Util.chiaCau(Title_B);
				final int socauB = Util.socau;
				titleB.setText("");
				for (int i = 0; i < socauA; i++) {
					String[] StrArr = Util.handleStringItem(StringSplitA[i]);
					// Writes the shared field, not the parameter of the same name that this
					// handler shadows.
					DetailActivity.this.partCountA = Util.slen;
					if(DetailActivity.this.partCountA == 1) {
						titleA.append(StrArr[0]);
					}else if(i==position){
						// The new choice is stored in the Cau for this sentence, so later rebuilds
						// keep it. Other multi-segment sentences reuse their stored choice, so
						// cauA[i] must have been filled earlier.
						cauA[i].setposItem(pos+1);
						titleA.append(conString(StrArr,DetailActivity.this.partCountA,pos+1, Title_A, Title_B, titleA, titleB , cauA, cauB, i));
					}else {
						titleA.append(conString(StrArr,DetailActivity.this.partCountA,cauA[i].getposItem(), Title_A, Title_B, titleA, titleB , cauA, cauB, i));
					}
				}
				for (int i = 0; i < socauB; i++) {
					String[] StrArr = Util.handleStringItem(StringSplitB[i]);
					partCountB = Util.slen;
					if(partCountB == 1) {
						titleB.append(StrArr[0]);
					}else if(i==position) {
						// The same pos is applied to sentence position in view B, which keeps the
						// pair aligned. If B has fewer segments, pos+1 may pass its alternatives.
						cauB[i].setposItem(pos+1);
						titleB.append(conString(StrArr,partCountB,pos+1, Title_A, Title_B, titleA, titleB , cauA, cauB, i));
					}else {
						titleB.append(conString(StrArr,partCountB,cauB[i].getposItem(), Title_A, Title_B, titleA, titleB , cauA, cauB, i));
					}
				}
				
			}
		});
		return quickAction;
	}
	
	
	/**
	 * Offers the same choices as getQuickAction in a ListView dialog. The item array has
	 * partCountA-2 slots, so partCountA must be at least 2.
	 */
	public AlertDialog getExtraActionDialog( final String[] StringSplitA , int partCountA, final String Title_A , final String Title_B, final TextView titleA , final TextView titleB, final Cau[] cauA, final Cau[] cauB, final int position)  {
		    final  ListView listView = new ListView(DetailActivity.this); 
    		final String ItemArrayA[] = new String[partCountA-2];
    		for(int i=1 ; i<partCountA-1 ; i++){
    			 ItemArrayA[i-1] = StringSplitA[i];
    		}
    		extraActionDialog = new AlertDialog.Builder(DetailActivity.this).setView(listView).create();
    		listView.setAdapter(new ArrayAdapter( DetailActivity.this,R.layout.list_item, ItemArrayA));
            listView.setOnItemClickListener(
       		 new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                     // After clicking on an item, dismiss the dialog box
                	 extraActionDialog.cancel();
                	 	
     					final String[] StringSplitA = Util.chiaCau(Title_A);
     					final int socauA = Util.socau;
     					titleA.setText("");
     					final String StringSplitB[] = Util.chiaCau(Title_B);
     					final int socauB = Util.socau;
     					titleB.setText("");
     					for (int i = 0; i < socauA; i++) {
     						String[] StrArr = Util.handleStringItem(StringSplitA[i]);
     						DetailActivity.this.partCountA = Util.slen;
     						if(DetailActivity.this.partCountA == 1) {
     							titleA.append(StrArr[0]);
     						}else if(i==position){
     							cauA[i].setposItem(pos+1);
     							titleA.append(conString(StrArr,DetailActivity.this.partCountA,pos+1, Title_A, Title_B, titleA, titleB , cauA, cauB, i));
     						} else {
     							titleA.append(conString(StrArr,DetailActivity.this.partCountA,cauA[i].getposItem(), Title_A, Title_B, titleA, titleB , cauA, cauB, i));
     						}
     					}
     					for (int i = 0; i < socauB; i++) {
     						String[] StrArr = Util.handleStringItem(StringSplitB[i]);
     						partCountB = Util.slen;
     						if(partCountB == 1) {
     							titleB.append(StrArr[0]);
     						}else if(i==position) {
     							cauB[i].setposItem(pos+1);
     							titleB.append(conString(StrArr,partCountB,pos+1, Title_A, Title_B, titleA, titleB , cauA, cauB, i));
     						}else {
     							titleB.append(conString(StrArr,partCountB,cauB[i].getposItem(), Title_A, Title_B, titleA, titleB , cauA, cauB, i));
     						}
     					}
     				
     			}
     		});
     		return extraActionDialog;
			}
	
	/**
	 * Picks a segment for two single-sentence texts through Util.conString. B follows A's pick
	 * only when both have the same segment count. When A has more segments, B resets to segment 1,
	 * and when B has more, B is left unchanged.
	 */
	public AlertDialog getExtraActionDialog( String[] StringSplitA, String[] StringSplitB, int partCountA , int partCountB, final TextView titleA , final TextView titleB)  {
    	final String arrayA[] = new String[partCountA-2];
    	
    	for(int i=1 ; i<partCountA-1 ; i++){
    		arrayA[i-1] = StringSplitA[i];
    	}
    	final AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this).setItems(arrayA, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			titleA.setText(Util.conString(StringSplitA,partCountA, which+1));
    			if(partCountA == partCountB){
    				titleB.setText(Util.conString(StringSplitB,partCountB, which+1));
    			}
    			if(partCountA > partCountB){
    				titleB.setText(Util.conString(StringSplitB,partCountB, 1));
    			}
    		}

    	});
    	AlertDialog dialog = builder.create();
    	return dialog;

	}

	public void name() {
		// moveToNext walks from the cursor's current position onward. On a cursor still before its
		// first row, that covers every row.
		while (mData.moveToNext()) {
            String nameA = new String(Util.decrypt(mData.getBlob(mData.getColumnIndex("content_a"))));
            textA = textA + nameA ;
            String nameB =  new String(Util.decrypt(mData.getBlob(mData.getColumnIndex("content_b"))));
            // Text B gets ". " after each row, while the A texts are joined with no separator.
            textB = textB + nameB +". ";
            
		}
		System.out.println(textA);
		System.out.println(textB);
	}
	
	/**
	 * Casts the application to App, which holds the shared TTS object and OptionLicense.
	 */
	public App getApp() {
		return (App)this.getApplication();
	}
    
}
