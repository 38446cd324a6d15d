/*
 * Drives a live cricket score screen: onResume subscribes this fragment to a Firebase Realtime
 * Database node for the match and to a shared message node, and onDataChange copies each
 * snapshot's fields into the score views, plays a SoundPool clip or speaks text for a changed ball
 * message, and speaks an over summary when the over count reaches a whole over. A
 * VideoEnabledWebView plays a stream from LiveActivity.liveUrl. Pages that fail the stream-host
 * check open outside the app. When a finished page's HTML contains a not-found marker, an API
 * request runs, its encrypted response is cached through DatabaseHelper, and its URL is loaded.
 * onCreateView must run first, since it builds the views, sounds, handler and preferences the
 * listeners use, and onPause removes the two database listeners that onResume adds. Facebook
 * Audience Network and AdMob ads load only while the stored remove-ads preference is "0".
 */
package com.taldalio.CricketLiveLine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.app.Fragment;

import com.ZalvoTix.CricketLiveLine.R;
import com.ZalvoTix.CricketLiveLine.VideoEnabledWebView;
import com.ZalvoTix.CricketLiveLine.activity.LiveActivity;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.FirebaseApp;

import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the ValueEventListener for the match feed in onResume and removed in onPause, so
 * onDataChange runs for that node's snapshots only between those two calls.
 */
public class LiveMatchFragment extends Fragment implements ValueEventListener {


    /**
     * Score views bound in initViews and written by onDataChange; valueToDisplay also holds the
     * last ball message, which each new snapshot's message is compared against.
     */
    private TextView venueDetails,valueToDisplay,battingTeam,runs,overs,teamBName,runsB,marketValueTeamA,marketValueTeamB
            ,favouriteTeam,currentRunRate,session,sessionOvers,oversInSession,runsX,ballsX;
    private TextView strikerName,strikerRuns,nonStrikerName,nonStrikerRuns,bowlerName,comments,ball1,ball2,ball3,ball4,ball5,ball6
            ,requiredRunRate,ballsRemaining,runsNeeded,headerView,msgView;
    /**
     * Over count from the feed times six, e.g. "15.0" gives 90; a whole number of overs leaves no
     * remainder modulo 6.
     */
    private Float totalBalls;


    private RelativeLayout nativeBannerContainer;
    private LinearLayout adContainerLayout;
    private NativeAdLayout nativeAdLayout;
    private NativeBannerAd nativeBannerAd;
    private NativeAd nativeAd;


    /**
     * Set from Settings.Secure.ANDROID_ID in onCreateView.
     */
    String androidId="";
    /**
     * Static, so each initViews call overwrites it with the newest fragment's video panel, and
     * every instance then shows or hides that one panel.
     */
    public static RelativeLayout liveLayout;
    private InterstitialAd interstitialAd;

    /**
     * liveFeed points at the match node chosen in onResume and messageFeed at match_data/msg;
     * databaseRoot is set in onCreateView.
     */
    private DatabaseReference liveFeed,databaseRoot,messageFeed;
    private ValueEventListener messageListener;
    private AudioManager audioManager;
    /**
     * Music-stream volume as a fraction from 0 to 1, read once in initSounds and passed as both
     * channel volumes to every SoundPool.play call.
     */
    private float volume;
    /**
     * Sample ids returned by SoundPool.load in initSounds; playBallSound picks one of them per
     * ball message.
     */
    private int chaluSound, khaliSound, singleSound, doubleRunSound, chaukaSound, teenSound, sixSound, wideSound, wicketSound, noBallSound, freeHitSound;
    private SoundPool soundPool;
    private TextToSpeech textToSpeech;
    /**
     * Wrapper over stored string settings; the remove-ads flag, the share dialog threshold and its
     * opening counter are all read through it.
     */
    private AppPreferences preferences;
    /**
     * Match node key from the arguments; an empty key makes onResume listen to the match_data node
     * instead.
     */
    String matchKey="";
    private String team1Code, team2Code, team1FullName,team2FullName,flag1Url,flag2Url,matchStatus;
    String matchTitle="";

    private String teamRuns,wickets;
    private ImageView marketSoundIcon,backButton,closeButton;
    private SwitchCompat speechSwitch;
    private String messageText="";

    private DatabaseHelper dbHelper;
    /**
     * Set to "1" in onResume and "0" in onPause.
     */
    private String resumeFlag="1";
    /**
     * speechEnabled mirrors the speech switch and gates ball sounds, spoken messages and over
     * summaries; whatsappInstalled is checked once in onCreateView and chooses the share target.
     */
    private boolean speechEnabled,whatsappInstalled;
    /**
     * Count of screen openings since the share dialog last appeared, kept in preferences between
     * screens.
     */
    private int shareDialogClickCount=0;
    /**
     * Toggled by the market sound icon; when true, changes in either market rate are spoken by
     * speak().
     */
    private boolean soundOn=false;


    /**
     * 1 while the summary for the current over is still owed; any fractional over sets it back to
     * 1 and the delayed runnable in speakOverSummary sets it to 0.
     */
    private int overPending =1;


    private int unusedCounter =0;

    /**
     * Static, so loadUrlFromResponse and PageClient reach the web view found by the latest
     * onCreateView.
     */
    public static VideoEnabledWebView webView;

    /**
     * Created with the fragment; registered in onCreateView and unregistered in onDestroy.
     */
    LiveMatchFragment.NetworkReceiver networkReceiver= new LiveMatchFragment.NetworkReceiver();

    /**
     * Errors from the match feed are ignored, so the views keep their last values.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    /**
     * Passed to the SoundPool; a finished sample load triggers no action, so playback does not
     * wait for it.
     */
    class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

        }
    }



    /**
     * Builds and returns a new fragment carrying these values under the argument keys that
     * onCreateView reads; the instance it is called on is left unchanged.
     */
    public LiveMatchFragment withMatchData(String key, String team1,String team2,String team1Full,String team2Full,String flag1,String flag2,String status) {

        Bundle arguments = new Bundle();
        arguments.putString("key", key);
        arguments.putString("team1", team1);
        arguments.putString("team2", team2);
        arguments.putString("team1_full", team1Full);
        arguments.putString("team2_full", team2Full);
        arguments.putString("flag1", flag1);
        arguments.putString("flag2", flag2);
        arguments.putString("status", status);

        LiveMatchFragment fragment = new LiveMatchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.detail_demo_new, container, false);
        // Permits every operation on this thread, including network and disk access, for calls
        // made on the main thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        // Keeps the display on while this screen is shown; leaving fullscreen video clears this
        // flag again in the listener set up by initVideo.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without arguments every match field keeps its default, so matchKey and matchTitle stay
        // empty.
        if (getArguments() != null) {
            matchKey = getArguments().getString("key");
            team1Code = getArguments().getString("team1");
            team2Code = getArguments().getString("team2");

            team1FullName = getArguments().getString("team1_full")       ;
            team2FullName = getArguments().getString("team2_full")       ;
            flag1Url = getArguments().getString("flag1");
            flag2Url = getArguments().getString("flag2");
            matchStatus = getArguments().getString("status");

            matchTitle = team1FullName + " Vs " + team2FullName;

        }

        // Firebase must be initialised before FirebaseDatabase.getInstance is used below.
        FirebaseApp.initializeApp(getActivity());


        databaseRoot = FirebaseDatabase.getInstance().getReference();
        Log.e("keyDetail1",matchKey);
        registerNetworkReceiver();
        //Check Network
        dbHelper=new DatabaseHelper(getActivity());
        // Offline only produces a toast; setup continues either way.
        if(NetworkUtil.isConnected(getActivity())){
            //Do Nothing
        }else{
            Toast.makeText(getActivity(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
        }

        preferences=new AppPreferences(getActivity());
        // Adds one to the stored count of screen openings, e.g. a stored "4" becomes 5 and is
        // written back as "5".
        shareDialogClickCount=Integer.parseInt(preferences.getString(preferences.shareDialogClickKey,"")) +1;
        preferences.setString(preferences.shareDialogClickKey,String.valueOf(shareDialogClickCount));

        // When the count equals the stored threshold the share dialog opens, and showShareDialog
        // resets the count to "0", so the dialog returns after the same number of further
        // openings.
        if(preferences.getString(preferences.shareDialogKey,"").equals(preferences.getString(preferences.shareDialogClickKey,""))){
            showShareDialog();
        }


        // Sound samples and volume are ready before onResume starts the feeds that play them.
        initSounds();

        active=true;
        // An interstitial is requested only when the remove-ads flag is "0"; any other value,
        // including an absent one read as "", skips every ad in this class.
        if(preferences.getString(preferences.removeAdKey,"").equals("0")){
            loadInterstitial();
        }
        // Must be assigned before initVideo, which configures and loads this view.
        webView=(VideoEnabledWebView) root.findViewById(R.id.webView);

        // initViews needs preferences, set above, and binds backButton and closeButton, which get
        // their listeners just below.
        initViews(root);
        initVideo(root);

        androidId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the panel and loading an empty URL replaces the stream page in the web
                // view.
                liveLayout.setVisibility(View.GONE);
                webView.loadUrl("");
            }
        });


        // AdMob banner: loaded when the remove-ads flag is "0", otherwise hidden.
        loadBannerAd(root);


        // Checked once per screen creation; showShareDialog uses the result to target that
        // package.
        whatsappInstalled = isAppInstalled("com.whatsapp");
        return root;
    }



    /**
     * Listens for a custom broadcast action, not a system connectivity event, so NetworkReceiver
     * reacts only when another component sends that action with a status extra. A registration
     * failure is printed and setup continues.
     */
    private void registerNetworkReceiver(){
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.androiderstack.broadcastreceiverdemo.NetworkChangeReceiver");
            getActivity().registerReceiver(networkReceiver, filter);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Loads every clip into a single pool and reads the volume once, so later volume changes are
     * not picked up by playback here.
     */
    private void initSounds() {
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // At most 10 clips play at once on the music stream; the last argument is the sample-rate
        // converter quality, left at 0.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener());
        // Each load is asynchronous and returns its sample id right away.
        chaluSound = soundPool.load(getActivity(), R.raw.chalu, 1);
        khaliSound = soundPool.load(getActivity(), R.raw.khali, 1);
        singleSound = soundPool.load(getActivity(), R.raw.single, 1);
        doubleRunSound = soundPool.load(getActivity(), R.raw.double_run, 1);
        chaukaSound = soundPool.load(getActivity(), R.raw.chauka, 1);
        teenSound = soundPool.load(getActivity(), R.raw.teen, 1);
        sixSound = soundPool.load(getActivity(), R.raw.six, 1);
        wideSound = soundPool.load(getActivity(), R.raw.wide, 1);
        wicketSound = soundPool.load(getActivity(), R.raw.wicket, 1);
        noBallSound = soundPool.load(getActivity(), R.raw.noball, 1);
        freeHitSound = soundPool.load(getActivity(), R.raw.freehit, 1);


        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Fraction of the maximum, e.g. stream volume 9 of a maximum of 15 gives 0.6.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    }

    /**
     * Returns true when the package manager has information for the package, and false when the
     * lookup throws NameNotFoundException.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    /**
     * Wires the web view for video: the chrome client swaps between the normal layout and the
     * video layout when the page enters fullscreen, the page client routes navigation, and the
     * HTMLOUT bridge receives each finished page's HTML.
     */
    private void initVideo(View root) {

        View nonVideoLayout = root.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) root.findViewById(R.id.videoLayout);
        // Shown by the chrome client while video loads.
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // Progress updates are overridden with an empty body, so page load progress is not shown.
        videoChromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        videoChromeClient.setFullscreenListener(new VideoChromeClient.FullscreenListener() {



            @Override
            public void onFullscreenChanged(boolean visible) {

                // Entering fullscreen hides the status bar, keeps the screen on and, on API 14 and
                // up, dims the system bars.
                if (visible) {
                    final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    // Leaving fullscreen removes both flags, including the keep-screen-on flag
                    // added in onCreateView, and restores normal system bars.
                    final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });


        webView.setWebChromeClient(videoChromeClient);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The name HTMLOUT must match the object that PageClient.onPageFinished calls from
        // JavaScript; JavaScript is enabled just above so that call can run.
        webView.addJavascriptInterface(new LiveMatchFragment.JsBridge(), "HTMLOUT");


        webView.setWebViewClient(new LiveMatchFragment.PageClient());

        // Starts with whatever URL LiveActivity holds now; loadUrlFromResponse can replace it
        // later.
        webView.loadUrl(LiveActivity.liveUrl);
    }



    /**
     * Binds every view, sets up the speech switch and market sound toggle, schedules the watch
     * prompt, creates the TextToSpeech engine and, when ads are on, requests both native ads.
     */
    private void initViews(View root) {
        headerView= (TextView) root.findViewById(R.id.tv_header);

        headerView.setText(matchTitle);

        backButton = (ImageView) root.findViewById(R.id.img_back);

        marketSoundIcon= (ImageView) root.findViewById(R.id.market_sound);
        speechSwitch=(SwitchCompat) root.findViewById(R.id.speech);
        // Switch and mute state move together: checked means speechEnabled true and muted false.
        speechSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speechEnabled=speechSwitch.isChecked();
                if(speechSwitch.isChecked()){
                    muted=false;
                }else{
                    muted=true;
                }
            }
        });
        // Reads the initial switch state so speechEnabled is set before the first snapshot
        // arrives.
        speechEnabled=speechSwitch.isChecked();





        // The native ad needs the view tree, so it is requested here with root.
        if(preferences.getString(preferences.removeAdKey,"").equals("0")){
            loadNativeAd(root);
        }

        venueDetails= (TextView) root.findViewById(R.id.venuDetails);
        valueToDisplay=(TextView) root.findViewById(R.id.valueToDisplay);
        battingTeam=(TextView) root.findViewById(R.id.battingTeam);
        runs=(TextView) root.findViewById(R.id.runs);
        overs=(TextView) root.findViewById(R.id.overs);
        teamBName=(TextView) root.findViewById(R.id.teamBName);
        runsB=(TextView) root.findViewById(R.id.runsB);
        marketValueTeamA=(TextView) root.findViewById(R.id.marketValueTeamA);
        marketValueTeamB=(TextView) root.findViewById(R.id.marketValueTeamB);
        favouriteTeam=(TextView) root.findViewById(R.id.favouriteTeam);
        currentRunRate=(TextView) root.findViewById(R.id.crr);
        session=(TextView) root.findViewById(R.id.session);
        sessionOvers=(TextView) root.findViewById(R.id.sessionOvers);
        oversInSession=(TextView) root.findViewById(R.id.OversInSession);
        runsX=(TextView) root.findViewById(R.id.runsx);
        ballsX=(TextView) root.findViewById(R.id.ballsx);
        strikerName=(TextView) root.findViewById(R.id.strikerName);
        strikerRuns=(TextView) root.findViewById(R.id.strikerruns);
        nonStrikerName=(TextView) root.findViewById(R.id.nonStrikerName);
        nonStrikerRuns=(TextView) root.findViewById(R.id.nonStrikerruns);
        bowlerName=(TextView) root.findViewById(R.id.bowlername);
        comments=(TextView) root.findViewById(R.id.comments);
        ball1=(TextView) root.findViewById(R.id.txtBall1);
        ball2=(TextView) root.findViewById(R.id.txtBall2);
        ball3=(TextView) root.findViewById(R.id.txtBall3);
        ball4=(TextView) root.findViewById(R.id.txtBall4);
        ball5=(TextView) root.findViewById(R.id.txtBall5);
        ball6=(TextView) root.findViewById(R.id.txtBall6);
        requiredRunRate=(TextView) root.findViewById(R.id.rrr);
        ballsRemaining=(TextView) root.findViewById(R.id.ballremaining);
        runsNeeded=(TextView) root.findViewById(R.id.runneeded);
        msgView=(TextView) root.findViewById(R.id.msg);
        liveLayout=(RelativeLayout) root.findViewById(R.id.live_layout);
        closeButton=(ImageView) root.findViewById(R.id.img_close_livematch);

        // Flips soundOn and swaps the icon; only market-rate speech depends on this toggle.
        marketSoundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(soundOn==false){
                    soundOn=true;
                    marketSoundIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_on));
                }else{
                    soundOn=false;
                    marketSoundIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_off));
                }
            }
        });



        // Replaces the static handler, so onDestroy's removeCallbacksAndMessages clears the
        // runnables of the most recently created handler.
        handler=new Handler();
        // After 180000 ms, three minutes, prompts to watch the stream only if
        // LiveActivity.liveTvStatus is "1" at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(LiveActivity.liveTvStatus.equals("1")){
                    showWatchDialog();
                }
            }
        }, 180000);


        //TTS
        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Engine setup finishes asynchronously; a successful start raises the same
                // speechCount that playBallSound raises, and speech happens here only once that
                // count passes 2 and speech is unmuted.
                if (status != TextToSpeech.ERROR) {

                    speechCount++;
                    if(muted==false){
                        if(speechCount>2){
                            speakMessage();
                        }
                    }
                }
            }
        });

        // The native banner is requested only with ads on; its listener shows it once loaded.
        if(preferences.getString(preferences.removeAdKey,"").equals("0")){
            nativeBannerAd = new NativeBannerAd(getActivity(), getResources().getString(R.string.facebook_native_banner));
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only show the ad this listener was registered for
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    showBannerAd(nativeBannerAd, root);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            });
            nativeBannerAd.loadAd();
        }
    }

    /**
     * Gates clip playback in playBallSound; true after onCreateView, onResume and a changed feed
     * message, false after onPause.
     */
    boolean active=false;
    /**
     * Inflates the banner layout into native_banner_ad_container, fills it from the ad's metadata
     * and registers the title and call-to-action as clickable with the icon view. Does nothing
     * once the fragment has no activity; each call adds another layout to the container.
     */
    private void showBannerAd(NativeBannerAd nativeBannerAd,View view) {
        if (getActivity() != null) {
            // Unregister last ad
            nativeBannerAd.unregisterView();
            // Add the Ad view into the ad container.
            nativeBannerContainer = (RelativeLayout) view.findViewById(R.id.native_banner_ad_container);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflate the Ad view.
            adContainerLayout = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad_container, nativeBannerContainer, false);
            nativeBannerContainer.addView(adContainerLayout);
            // Create native UI using the ad metadata.
            RelativeLayout adChoicesContainer = adContainerLayout.findViewById(R.id.ad_choices_container);
            // The ad choices view goes in as the first child of its container.
            AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeBannerAd, true);
            adChoicesContainer.addView(adChoicesView, 0);
            TextView nativeAdTitle = adContainerLayout.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = adContainerLayout.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = adContainerLayout.findViewById(R.id.native_ad_sponsored_label);
            AdIconView nativeAdIconView = adContainerLayout.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = adContainerLayout.findViewById(R.id.native_ad_call_to_action);
            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(
                    nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
            sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            nativeBannerAd.registerViewForInteraction(
                    adContainerLayout,
                    nativeAdIconView,
                    clickableViews);
        }
    }

    /**
     * Same flow as showBannerAd for the full native ad, placed in hscrollContainer and registered
     * with a media view as well as the icon.
     */
    private void showNativeAd(NativeAd nativeAd,View view) {
        if (getActivity() != null) {
            // Unregister last ad
            nativeAd.unregisterView();

            // Add the Ad view into the ad container.
            nativeAdLayout = (NativeAdLayout) view.findViewById(R.id.hscrollContainer);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflate the Ad view.
            adContainerLayout = (LinearLayout) inflater.inflate(R.layout.fb_full_native_ad_layout, nativeAdLayout, false);
            nativeAdLayout.addView(adContainerLayout);

            // Create native UI using the ad metadata.
            LinearLayout adChoicesContainer = adContainerLayout.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeAd, nativeAdLayout);
            // Clears the container first so only this options view remains.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            AdIconView nativeAdIcon = adContainerLayout.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adContainerLayout.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adContainerLayout.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adContainerLayout.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adContainerLayout.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adContainerLayout.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adContainerLayout.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);

            clickableViews.add(nativeAdCallToAction);


            nativeAd.registerViewForInteraction(
                    adContainerLayout,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);
        }
    }

    /**
     * Creates the native ad and its listener; once loaded, the ad is shown only if it is still the
     * one held in the nativeAd field.
     */
    private void loadNativeAd(View view) {
        nativeAd = new NativeAd(getActivity(), getResources().getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("fb ad", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("fb ad", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("fb ad", "Native ad is loaded and ready to be displayed!");
                // A newer ad stored in nativeAd makes an older callback return without showing
                // anything.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container

                showNativeAd(nativeAd,view);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("fb ad", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("fb ad", "Native ad impression logged!");
            }
        });
        nativeAd.loadAd();
    }
    /**
     * Speaks the displayed ball message, cutting off any speech in progress, when speechEnabled is
     * set.
     */
    private void speakMessage() {
        if (speechEnabled) {
            textToSpeech.setLanguage(Locale.UK);
            textToSpeech.speak(valueToDisplay.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
        }
    }
    /**
     * Used for market rates and gated by soundOn instead of the speech switch.
     */
    private void speak(String value){
        if(soundOn){
            textToSpeech.setLanguage(Locale.UK);
            textToSpeech.speak(value, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * After two seconds speaks the overs view text with teamRuns, using "for no loss" when wickets
     * is "0"; e.g. overs "15.0" and score "120/3" give "Over 15.0,120for3wicket". The values are
     * read when the runnable runs, not when it is posted.
     */
    private void speakOverSummary(){
        if (speechEnabled) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    overPending = 0;
                    textToSpeech.setLanguage(Locale.UK);
                if(wickets.equals("0")){
                    textToSpeech.speak("Over "+overs.getText().toString()+","+teamRuns+"for no loss", TextToSpeech.QUEUE_FLUSH, null);
                }else{
                    textToSpeech.speak("Over "+overs.getText().toString()+","+teamRuns+"for"+wickets+"wicket", TextToSpeech.QUEUE_FLUSH, null);
                }

                }
            }, 2000);


        }
    }
    /**
     * Stream id returned by the last SoundPool.play call.
     */
    int soundStreamId = 0;
    /**
     * True when the speech switch is off; it blocks both clips and spoken messages.
     */
    boolean muted = false;
    /**
     * Shared counter raised by TextToSpeech init and by each playBallSound call; each caller needs
     * it past its own threshold before making sound, so the earliest events stay quiet.
     */
    private int speechCount=0;


    /**
     * Picks a clip by testing the message against patterns in a fixed order and playing the first
     * match, e.g. "4NB" matches no run pattern and reaches the no-ball branch; a message matching
     * nothing is spoken instead.
     */
    private void playBallSound(String value) {


        speechCount++;
        // Clips play only when unmuted, active and once the counter passes 1; otherwise the
        // message is spoken if unmuted.
        if (muted == false && speechCount > 1 && active) {
            if (value.contains("Ball Started") || value.equals("BALL") || value.equals("Ball")) {
                soundStreamId = soundPool.play(chaluSound, volume, volume, 1, 0, 1f);
            } else if (value.contains("0 Run") || value.equals("0")) {
                soundStreamId = soundPool.play(khaliSound, volume, volume, 1, 0, 1f);
            } else if (value.contains("1 Run") || value.equals("1")) {
                soundStreamId = soundPool.play(singleSound, volume, volume, 1, 0, 1f);
            } else if (value.contains("2 Runs") || value.equals("2")) {
                soundStreamId = soundPool.play(doubleRunSound, volume, volume, 1, 0, 1f);
            } else if (value.contains("3 Runs") || value.equals("3")) {
                soundStreamId = soundPool.play(teenSound, volume, volume, 1, 0, 1f);
            } else if (value.contains("4 Runs") || value.equals("4-4-4") || value.equals("4-4-4-4") || value.equals("4")) {
                soundStreamId = soundPool.play(chaukaSound, volume, volume, 1, 0, 1f);
            } else if (value.contains("6 Runs") || value.equals("6-6-6") || value.equals("6-6-6-6") || value.equals("6")) {
                soundStreamId = soundPool.play(sixSound, volume, volume, 1, 0, 1f);
            } else if (value.contains("NB") || value.contains("0NB") || value.contains("1NB") || value.contains("2NB") || value.contains("3NB") ||
                    value.contains("4NB") || value.contains("6NB")) {
                soundStreamId = soundPool.play(noBallSound, volume, volume, 1, 0, 1f);
            } else if (value.contains("Wide") || value.contains("0 Wide") || value.contains("1 Wide") || value.contains("2 Wide") ||
                    value.contains("3 Wide") ||
                    value.contains("4 Wide")) {
                soundStreamId = soundPool.play(wideSound, volume, volume, 1, 0, 1f);
            } else if (value.contains("Freehit")) {
                soundStreamId = soundPool.play(freeHitSound, volume, volume, 1, 0, 1f);
            } else if (value.contains("Out") || value.contains("out") || value.contains("WICKET") || value.contains("wicket") || value.contains("Wicket")
                    || value.contains("Catch Out") || value.contains("L B W Out") || value.contains("Bowled Out")
                    || value.contains("Out Stumpped") || value.contains("Hit-Wicket Out") || value.contains("Retired Hurt Out")) {
                soundStreamId = soundPool.play(wicketSound, volume, volume, 1, 0, 1f);
            } else {
                speakMessage();
            }

        } else {
            if (muted == false) {
                speakMessage();
            }
        }
    }



    /**
     * Copies one snapshot of the match node into the views. Each child is read with
     * getValue().toString(), so a missing child throws: header and title fall back to matchTitle
     * and the run rate to "0.0", but any other missing child ends the update through the outer
     * catch, and later views keep their previous text.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        try{
        // An empty or deleted node leaves the screen untouched.
        if(dataSnapshot.getValue() != null){


                try {
                    headerView.setText(dataSnapshot.child("header").getValue().toString());
                }catch (Exception  ex){
                    headerView.setText(matchTitle);
                }

                    try {
                        venueDetails.setText(dataSnapshot.child("title").getValue().toString());
                    }catch (Exception  ex){
                        venueDetails.setText(matchTitle);
                    }
                    //Check for message
                    messageText=dataSnapshot.child("message").getValue().toString();

                    // Acts only on a new message, so a snapshot that changes other fields does not
                    // replay the ball sound.
                    if(!messageText.equals(valueToDisplay.getText().toString())){
                        valueToDisplay.setText(dataSnapshot.child("message").getValue().toString());
                        if(speechEnabled){
                            String msg=valueToDisplay.getText().toString();
                            active=true;
                            playBallSound(msg);
                        }
                    }

                    // Split at "/", e.g. "120/3" gives teamRuns "120" and wickets "3" for the over
                    // summary.
                    String teamScore=dataSnapshot.child("score").getValue().toString();
                    String[] separated = teamScore.split("/");
                    teamRuns = separated[0];
                    // A score without a slash, such as "0" before an innings starts, has no wickets.
                    wickets = separated.length > 1 ? separated[1] : "0";

                    // A non-numeric over value fails to parse and ends the update through the
                    // outer catch.
                    totalBalls = Float.parseFloat(dataSnapshot.child("over").getValue().toString()) * 6;
                    // Zero overs, before the first ball, never announces a summary.
                    if(totalBalls!=0){
                        // Announce the score once at the end of each completed over
                        if (totalBalls % 6 == 0){
                            // One summary per whole over: after the summary has run, a later
                            // snapshot with the same over count finds the flag cleared.
                            if(overPending ==1){
                                if(speechEnabled){
                                    active=true;
                                    speakOverSummary();
                                }
                            }
                        }
                        else {
                            // A fractional over, e.g. "15.2" giving 91.2 balls, re-arms the
                            // summary for the next whole over.
                            overPending =1;
                        }
                    }


                    battingTeam.setText(dataSnapshot.child("team_name_A").getValue().toString());
                    overs.setText(dataSnapshot.child("over").getValue().toString());
                    runs.setText(dataSnapshot.child("score").getValue().toString());
                    teamBName.setText(dataSnapshot.child("team_name_B").getValue().toString());
                    runsB.setText(dataSnapshot.child("team_score_B").getValue().toString());


                    // Compared against the rates still shown from the previous snapshot, before
                    // the setText calls below overwrite them.
                    String marketA=dataSnapshot.child("marketrate_A").getValue().toString();
                    String marketB=dataSnapshot.child("marketrate_B").getValue().toString();
                    // A change in either rate speaks both rates once, separated by a space.
                    if(!marketValueTeamA.getText().toString().equals(marketA)){
                        if(soundOn){
                            speak(dataSnapshot.child("marketrate_A").getValue().toString()+" "+dataSnapshot.child("marketrate_B").getValue().toString());
                        }
                    }else if(!marketValueTeamB.getText().toString().equals(marketB)){
                        if(soundOn){
                            speak(dataSnapshot.child("marketrate_A").getValue().toString()+" "+dataSnapshot.child("marketrate_B").getValue().toString());
                        }
                    }
                    marketValueTeamA.setText(dataSnapshot.child("marketrate_A").getValue().toString());
                    marketValueTeamB.setText(dataSnapshot.child("marketrate_B").getValue().toString());
                    favouriteTeam.setText(dataSnapshot.child("favourite").getValue().toString());

                try {
                    float runRate = 0;
                    // A score of exactly "0" leaves the rate at 0.
                    if (!dataSnapshot.child("score").getValue().toString().equals("0")) {

                        String score = dataSnapshot.child("score").getValue().toString();

                        String[] scoreParts = score.split("/");
                        String runsText = scoreParts[0];
                        // Overs are written as overs.balls, so "15.2" is 15 overs and 2 balls.
                        String[] overParts = dataSnapshot.child("over").getValue().toString().split("\\.");
                        float oversBowled = Float.valueOf(overParts[0]) + (overParts.length > 1 ? Float.valueOf(overParts[1]) / 6 : 0);
                        // E.g. score "120/3" at over "15.2": 15 + 2/6 = 15.33 overs, 120 / 15.33 =
                        // 7.83 after formatting. A nonzero score at over "0.0" divides a float by
                        // zero, which gives infinity rather than an exception.
                        runRate = (Float.valueOf(runsText)) / oversBowled;
                    }
                    // At most two decimals, e.g. 7.826 is shown as 7.83.
                    DecimalFormat format = new DecimalFormat();
                    format.setMaximumFractionDigits(2);
                    currentRunRate.setText(format.format(runRate));
                }catch (Exception  ex){
                    // Any parse or split failure shows "0.0" and the update carries on.
                    currentRunRate.setText("0.0");
                }

                    session.setText(dataSnapshot.child("session_A").getValue().toString());
                    sessionOvers.setText(dataSnapshot.child("session_B").getValue().toString());
                    oversInSession.setText(dataSnapshot.child("session_over").getValue().toString());
                    runsX.setText(dataSnapshot.child("run_X").getValue().toString());
                    ballsX.setText(dataSnapshot.child("ball_X").getValue().toString());

                    strikerName.setText(dataSnapshot.child("batsman_name_1").getValue().toString());
                    strikerRuns.setText(dataSnapshot.child("batsman_score_1").getValue().toString());

                    nonStrikerName.setText(dataSnapshot.child("batsman_name_2").getValue().toString());
                    nonStrikerRuns.setText(dataSnapshot.child("batsman_score_2").getValue().toString());

                    bowlerName.setText(dataSnapshot.child("bowler_name").getValue().toString());
                    comments.setText(dataSnapshot.child("comment").getValue().toString());

                // Expects six values joined by "/", e.g. "1/0/4/W/6/2", drawn into ball1 to ball6
                // in order.
                String lastSixBalls=dataSnapshot.child("last6balls").getValue().toString();
                String[] separatedBalls = lastSixBalls.split("/");

                // Fewer than six parts, including trailing empty parts that split drops, throw
                // inside updateLastBalls, so the required rate, balls remaining and runs needed
                // below are not updated for that snapshot.
                updateLastBalls(separatedBalls);
                requiredRunRate.setText(dataSnapshot.child("require_rr").getValue().toString());
                ballsRemaining.setText(dataSnapshot.child("ball_required").getValue().toString());
                runsNeeded.setText(dataSnapshot.child("run_needed").getValue().toString());

                }

            }catch (Exception ex){
        }
    }






    /**
     * Re-attaches both feeds each time the screen resumes and restores active and muted from the
     * switch.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeFlag="1";
        active=true;
        if(speechSwitch.isChecked()){
            muted=false;
        }else{
            muted=true;
        }
        // A match key selects its own node under SD_Multiple_LiveLine; no key falls back to the
        // match_data node.
        if(!matchKey.equals("")){
             liveFeed = FirebaseDatabase.getInstance().getReference("SD_Multiple_LiveLine/"+matchKey);

            liveFeed.addValueEventListener(this);
        }else {
            //No Key
            liveFeed = FirebaseDatabase.getInstance().getReference("match_data");
            liveFeed.addValueEventListener(this);
        }



            messageFeed= FirebaseDatabase.getInstance().getReference("match_data").child("msg");
            // The listener is kept in messageListener so onPause can remove that same instance.
            messageFeed.addValueEventListener(messageListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // An absent message node clears the text.
                    String html = dataSnapshot.getValue() == null ? "" : dataSnapshot.getValue().toString();
                    // The message is rendered as HTML and its links become tappable.
                    msgView.setText(Html.fromHtml(html));
                    msgView.setMovementMethod(LinkMovementMethod.getInstance());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }



    private int unusedCount=0;
    /**
     * Stops speech, unregisters the receiver, clears pending handler work and frees the sound
     * pool; the database listeners were already removed in onPause.
     */
    @Override
    public void onDestroy() {
        speechEnabled=false;
        soundOn=false;
        if(textToSpeech !=null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        // Unregistering a receiver that is not registered throws; the exception is printed and
        // teardown continues.
        try{
            getActivity().unregisterReceiver(networkReceiver);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // The three-minute watch prompt and any spoken over summary must not run for a closed screen.
        handler.removeCallbacksAndMessages(null);
        // The pool is null only if initSounds never ran.
        if (soundPool != null) soundPool.release();

        super.onDestroy();
    }


    /**
     * Detaches both feeds and clears active so no snapshot reaches the views while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumeFlag="0";
        active=false;
        // onResume adds both listeners again.
        liveFeed.removeEventListener(this);
        messageFeed.removeEventListener(messageListener);
    }


    /**
     * Day, abbreviated month name and four-digit year joined by hyphens; the month name follows
     * the default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Formats the current time for the cache row's date column and prints the raw time to standard
     * output.
     */
    private String currentDate() {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        String formattedDate = dateFormat.format(cal.getTime());
        return formattedDate;
    }

    /**
     * Requests the current stream URL for the user id, caches the encrypted response in the single
     * local row, then loads the URL from the response.
     */
    private void fetchLiveUrl(final String userId){

        ApiRequest.create(ApiUrls.buildUrl("/getliveurl"))
                .addHeader(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE)
                .addParam(ApiConstants.PARAM_USER_ID, userId)
                .setPriority(RequestPriority.MEDIUM)
                .build()
                .execute(new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LiveDataItem dbItem = null;
                        List<LiveDataItem> dbItems=dbHelper.loadLiveData(getActivity());
                        // Only the first stored row is reused; a null or empty list means a new
                        // row is inserted.
                        if((dbItems!=null)&&(dbItems.size()>0)){
                            dbItem=dbItems.get(0);
                        }


                        // Cache the encrypted response, updating the existing row if there is one
                        if(dbItem!=null){
                            try {
                                dbHelper.updateLiveData(dbItem.getId(),currentDate(), AesCipher.encrypt(response.toString(),ApiUrls.getKey(getActivity())));
                            }catch (Exception  ex){
                                ex.printStackTrace();
                            }

                        }else {

                            try {
                                dbHelper.insertLiveData(currentDate(),AesCipher.encrypt(response.toString(),ApiUrls.getKey(getActivity())));
                            }catch (Exception  ex){
                                ex.printStackTrace();
                            }

                        }


                        // Runs even when encryption or the database write failed, since those
                        // failures are caught and printed above.
                        loadUrlFromResponse(response);

                    }

                    @Override
                    public void onError(ApiError error) {
                        // A failed request only logs, and the web view keeps its current page.
                        Log.e("Error", "" + error);
                    }
                });
    }


    /**
     * Loads the stream URL from a response holding a ResponseState object with an error field and
     * a Url array of objects with key and value2.
     */
    private void loadUrlFromResponse(JSONObject response){
        try {

            JSONObject jsonObject=response.getJSONObject("ResponseState");
            String error=jsonObject.getString("error");
            // Compares against the text "false"; a missing error field throws JSONException and
            // nothing is loaded.
            if(error.equals("false")){
                JSONArray jsonArray=response.getJSONArray("Url");
                // Each element stores its value2 into LiveActivity.liveUrl and loads it, so with
                // several elements the last one is left loaded.
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject tempObj=jsonArray.getJSONObject(i);
                    String key=tempObj.getString("key");
                    LiveActivity.liveUrl=tempObj.getString("value2");
                    // Backslashes become forward slashes, e.g. a\b\c becomes a/b/c.
                    LiveActivity.liveUrl=LiveActivity.liveUrl.replace("\\", "/");
                    // The cache is cleared before each load so the page is fetched afresh.
                    webView.clearCache(true);
                    webView.loadUrl(LiveActivity.liveUrl);
                }
            }

        }catch (JSONException ex){
            ex.printStackTrace();
        }

    }
    /**
     * Draws the first six entries into ball1 to ball6; an array shorter than six throws partway
     * through.
     */
    private void updateLastBalls(String[] balls) {
        setBallView(balls[0], ball1);
        setBallView(balls[1], ball2);
        setBallView(balls[2], ball3);
        setBallView(balls[3], ball4);
        setBallView(balls[4], ball5);
        setBallView(balls[5], ball6);
    }

    /**
     * Sets one ball's text, background and text color from its code; the literal text "null" or an
     * empty string shows "-" on the plain ball.
     */
    void setBallView(String ball, TextView ballView) {
        if (!"null".equals(ball) && ball.length() > 0) {
            ballView.setText(ball);
            // Codes compare without case: "W" and the other listed codes give a red ball, the
            // listed codes also being shown as "W"; "4" is blue with black text, "6" green, and
            // anything else, e.g. "2", gets the plain ball.
            if (ball.equalsIgnoreCase("W")) {
                ballView.setBackgroundResource(R.drawable.ic_ball_red);
                ballView.setTextColor(getResources().getColor(R.color.black));
            } else if (ball.equalsIgnoreCase("HW") || ball.equalsIgnoreCase("HW") || ball.equalsIgnoreCase("LB") || ball.equalsIgnoreCase("CO") || ball.equalsIgnoreCase("BO") || ball.equalsIgnoreCase("RO") || ball.equalsIgnoreCase("SO")) {
                ballView.setBackgroundResource(R.drawable.ic_ball_red);
                ballView.setTextColor(getResources().getColor(R.color.black));
                ballView.setText("W");
            } else if (ball.equalsIgnoreCase("4")) {
                ballView.setBackgroundResource(R.drawable.ic_ball_blue);
                ballView.setTextColor(getResources().getColor(R.color.black));
            } else if (ball.equalsIgnoreCase("6")) {
                ballView.setBackgroundResource(R.drawable.ic_ball_green);
                ballView.setTextColor(getResources().getColor(R.color.dark_gray_2));
            } else {
                ballView.setBackgroundResource(R.drawable.ic_ball);
                ballView.setTextColor(getResources().getColor(R.color.dark_gray_2));
            }

        } else {
            ballView.setText("-");
            ballView.setBackgroundResource(R.drawable.ic_ball);
            ballView.setTextColor(getResources().getColor(R.color.dark_gray_2));
        }
    }

    /**
     * Loads the AdMob banner with a default request when ads are on; otherwise removes it from the
     * layout.
     */
    private void loadBannerAd(View view){
        AdView adView=(AdView) view.findViewById(R.id.adView);
        if(preferences.getString(preferences.removeAdKey,"").equals("0")){
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }else{
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new interstitial and starts loading it; a click or a dismissal creates and loads
     * another, replacing the interstitialAd field.
     */
    public void loadInterstitial(){
        interstitialAd = new InterstitialAd(getActivity(),getString(R.string.facebook_full_ad));
        // Set a listener to get notified on changes or when the user interact with the ad.

        interstitialAd.setAdListener(new AbstractAdListener(){
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                loadInterstitial();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                loadInterstitial();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
            }
        });


        // Load a new interstitial.
        interstitialAd.loadAd();
    }

    /**
     * Resets the opening counter first, then shows the share dialog, whose button shares the
     * sharing text followed by the app's store link built from its package name.
     */
    private void showShareDialog(){
        preferences.setString(preferences.shareDialogClickKey,"0");
        final Dialog dialog = new Dialog(
                getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_dialog);


        TextView shareButton = (TextView) dialog
                .findViewById(R.id.txtRateNow);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // When the package was found in onCreateView the intent is limited to it;
                // otherwise any app that handles plain text can be chosen.
                if(whatsappInstalled){
                    Intent sendIntent =new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing)+ " https://play.google.com/store/apps/details?id=" +
                            getActivity().getApplicationContext().getPackageName());
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(Intent.createChooser(sendIntent, "Share link!"));
                }else{
                    Intent sendIntent =new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing)+ " https://play.google.com/store/apps/details?id=" +
                            getActivity().getApplicationContext().getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "Share link!"));
                }
            }
        });

        dialog.show();
    }

    /**
     * Static and replaced in initViews; used for the watch prompt and the delayed over summaries.
     */
    public static Handler handler=new Handler();
    /**
     * Set in initVideo; handles fullscreen video for the web view.
     */
    private VideoChromeClient videoChromeClient;




    /**
     * Keeps stream pages inside the web view and sends any other URL to an external viewer.
     */
    class PageClient extends WebViewClient {

        /**
         * Runs for every page start, including the first load; a stream URL continues normally,
         * while any other URL also opens an external viewer.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                if (isStreamUrl(url))
                    return;
                // Any other page is opened outside the app
                liveLayout.setVisibility(View.GONE);

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }catch (Exception  ex){
                ex.printStackTrace();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Passes the whole document's HTML, wrapped in a head tag, to JsBridge.processHTML
            // after each page finishes.
            webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        /**
         * Returning false lets the web view load a stream URL itself; true means the link went to
         * an external viewer. If starting that viewer throws, false lets the web view load it
         * instead.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                if (isStreamUrl(url))
                    return false;

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                return true;
            }catch (Exception  ex){
                ex.printStackTrace();
            }
            return false;
        }

        /**
         * True only for the plain http scheme together with the one expected host, both compared
         * without case; a null URL, https or any other host returns false.
         */
        private boolean isStreamUrl(String url) {
            if (url == null) {
                return false;
            }
            Uri uri = Uri.parse(url);
            return "http".equalsIgnoreCase(uri.getScheme())
                    && "livestream.example".equalsIgnoreCase(uri.getHost());
        }


    }

    /**
     * Reacts to the custom action registered in registerNetworkReceiver; a status extra of
     * "NotConnected" shows a toast and hides the video panel, and any other status is ignored.
     */
    class NetworkReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {

            String status = intent.getStringExtra("status");
            if(status.equals("NotConnected")){
                Toast.makeText(getActivity(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
                liveLayout.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Exposed to page JavaScript as HTMLOUT; JavascriptInterface methods run on a WebView
     * background thread, not the main thread.
     */
    class JsBridge
    {
        @JavascriptInterface
        public void processHTML(String html)
        {
            // The stream page is gone: request a fresh live URL
            if(html.contains("404 Not Found"))
            {
                // The user id comes from the "GCM" preferences file, defaulting to an empty
                // string.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("GCM", Context.MODE_PRIVATE);
                String userId = sharedPreferences.getString(ApiConstants.PREF_USER_ID, "");

                fetchLiveUrl(userId);
            }
        }
    }

    /**
     * Shows a dialog that touching outside cannot close; its button shows the video panel if
     * LiveActivity.liveTvStatus is still "1" when pressed, and otherwise hides it with a busy
     * message.
     */
    private void showWatchDialog(){

        final Dialog dialog = new Dialog(
                getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.watch_dialog);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        // A transparent window background lets the dialog layout's own shape show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



        TextView watchButton = (TextView) dialog
                .findViewById(R.id.txtRateNow);
        watchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(LiveActivity.liveTvStatus.equals("1")) {
                    liveLayout.setVisibility(View.VISIBLE);
                }else{
                    liveLayout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Server is busy, due to heavy traffic", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();


    }
}
