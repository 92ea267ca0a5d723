/*
 * Reads ad-position lists cached in preferences into shared static arrays, then fetches app
 * configuration from a server and caches the replies back in preferences. The constructor loads
 * the cached lists and stores the hex-encoded encrypted package name under "1acId".
 * loadRequestDataServer sends that value with the package name and passes the returned data to
 * savePrefJson; only on a successful reply does it chain two more requests, and both of those need
 * the app id stored under "aao". The dialog methods read the cached flags and share the "aa2a"
 * flag, which each of them clears before posting a dialog. release cancels pending dialogs and
 * drops the listener.
 */
package com.mivifen.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivifen.ads.Analistic.YandexAnalistic;
import com.mivifen.ads.Constant.Constant_Pref;
import com.mivifen.ads.HouseAds.InitCustomAds;
import com.mivifen.ads.helper.JsonUtils;
import com.mivifen.ads.helper.MCrypt;
import com.mivifen.ads.helper.PrefsAdmob;
import com.mivifen.ads.listener.apiRest;
import com.mivifen.ads.server.ServerRequest;
import com.mivifen.house.R;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitBuild {
    /**
     * Runs the delayed dialog runnables on the looper of the thread that built this object.
     * release sets it to null, so no dialog method may be called after release.
     */
    private Handler handler = new Handler();
    private final String paketApk;
    private final Context instance;
    /**
     * Divisor for the launch counter: showRateUsDialog goes on only when the count stored under
     * "aar" is a multiple of 2, for example on launches 2, 4 and 6.
     */
    private int showRateCount = 2;

    /**
     * Notified only the first time savePrefJson stores configuration, as tracked by the persisted
     * "aaw" flag.
     */
    private onSuksesLoadData mOnSuksesLoadData;//interface

    public InitBuild(Context mContext) {
        this.instance = mContext;
        this.paketApk = mContext.getPackageName();

        // Each list is stored as a pipe-separated string, so "a|b|c" gives three entries. split
        // takes a regex, so the pipe has to be escaped. A missing or blank value leaves the
        // current static array as it is.
        String ArrayBanner = PrefsAdmob.getStringPref(mContext, "ixx432");
        if (ArrayBanner != null && !ArrayBanner.trim().equals("")) {
            Log.d("TesArrayBanner", ArrayBanner);
            Constant_Pref.PosAdsBanner = ArrayBanner.split("\\|");
        }

        String ArrayInter = PrefsAdmob.getStringPref(mContext, "ixx433");
        if (ArrayInter != null && !ArrayInter.trim().equals("")) {
            Log.d("TesArrayInter", ArrayInter);
            Constant_Pref.PosAdsInter = ArrayInter.split("\\|");
        }

        String ArrayVideo = PrefsAdmob.getStringPref(mContext, "ixx434");
        if (ArrayVideo != null && !ArrayVideo.trim().equals("")) {
            Log.d("TesArrayVideo", ArrayVideo);
            Constant_Pref.PosAdsVideo = ArrayVideo.split("\\|");
        }

        // Runs on every construction, so "1acId" is in place before any request URL is built from
        // it.
        savePrefs();
    }

    public void setmOnSuksesLoadData(onSuksesLoadData mOnSuksesLoadData) {
        this.mOnSuksesLoadData = mOnSuksesLoadData;
    }

    /**
     * Encrypts the package name with MCrypt and stores its hex form under "1acId". If encryption
     * throws, nothing is saved and any earlier stored value stays.
     */
    private void savePrefs() {
        String mHasilEncode = null;
        MCrypt mCrypt = new MCrypt();
        try {
            mHasilEncode = MCrypt.bytesToHex(mCrypt.encrypt(paketApk));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mHasilEncode != null) {
            PrefsAdmob.saveStringPref(instance, "1acId", mHasilEncode);
        }
    }

    /**
     * Builds the request path from the package name and, when one is stored, the encrypted id. The
     * reply arrives asynchronously. Failed calls and replies that can't be parsed are only
     * reported through SendError, and the cached preferences stay unchanged.
     */
    public void loadRequestDataServer() {
        YandexAnalistic.SendEvent("InitBuild","RequestData");

        String Dir = "/api/api.php?req=DataApp&comApk=" + paketApk;
        if (PrefsAdmob.getStringPref(instance, "1acId") != null) {
            Dir += "&cat_ext=" + PrefsAdmob.getStringPref(instance, "1acId");
        }

        apiRest mApiRest = ServerRequest.getClient().create(apiRest.class);
        Call<ResponseBody> call = mApiRest.getResultAppDataAsJSON(Dir);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    Log.d("TesData", result);
                    if (JsonUtils.get_isResultOK(result)) {
                        YandexAnalistic.SendEvent("InitBuild", "RequestData","ok");
                        String ResultData = JsonUtils.get_isResultData(result);
                        // savePrefJson runs before the follow-up requests, so any values it saves
                        // are in place before those requests read the stored app id.
                        savePrefJson(ResultData);
                        loadRequestDataAntiBadai();
                        loadRequestDataListAds();
                    }
                } catch (Exception e) { YandexAnalistic.SendError("InitBuild",e); }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                YandexAnalistic.SendError("InitBuild",t);
            }
        });
    }

    /**
     * Load Data Antibadai
     */
    private void loadRequestDataAntiBadai() {
        // Without a stored app id there is nothing to ask for, so no network call is made.
        if (PrefsAdmob.getStringPref(instance, "aao") == null) {
            return;
        }
        String Dir = "/api/api.php?req=DataBadai&id_apk=" + PrefsAdmob.getStringPref(instance, "aao");
        if (PrefsAdmob.getStringPref(instance, "1acId") != null) {
            Dir += "&cat_ext=" + PrefsAdmob.getStringPref(instance, "1acId");
        }

        apiRest mApiRest = ServerRequest.getClient().create(apiRest.class);
        Call<ResponseBody> call = mApiRest.getResultAppDataAsJSON(Dir);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    if (JsonUtils.get_isResultOK(result)) {
                        String ResultData = JsonUtils.get_isResultData(result);
                        if (ResultData != null) {
                            try {
                                JSONObject dataPaket = new JSONObject(ResultData);
                                try {
                                    // getString throws JSONException when a key is missing. A
                                    // missing "paket_badai" therefore also skips reading
                                    // "badai_aktif", and only the inner catch runs.
                                    String mPaketBadai = dataPaket.getString("paket_badai");
                                    if (mPaketBadai != null) {
                                        PrefsAdmob.saveStringPref(instance, "aal", mPaketBadai);
                                    }

                                    String mBadaiAktif = dataPaket.getString("badai_aktif");
                                    if (mBadaiAktif != null) {
                                        // Only the exact string "1" turns the flag on. Any other
                                        // value, for example "0" or "true", saves false.
                                        PrefsAdmob.saveBooleanPref(instance, "aak", mBadaiAktif.equals("1"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Load Data Daftar Ads Publisher
     */
    private void loadRequestDataListAds() {
        if (PrefsAdmob.getStringPref(instance, "aao") == null) {
            return;
        }

        String Dir = "/api/api.php?req=ListAds2&id_apk=" + PrefsAdmob.getStringPref(instance, "aao");
        if (PrefsAdmob.getStringPref(instance, "1acId") != null) {
            Dir += "&cat_ext=" + PrefsAdmob.getStringPref(instance, "1acId");
        }

        apiRest mApiRest = ServerRequest.getClient().create(apiRest.class);
        Call<ResponseBody> call = mApiRest.getResultAppDataAsJSON(Dir);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    if (JsonUtils.get_isResultOK(result)) {
                        YandexAnalistic.SendEvent("InitBuild", "RequestListAds","ok");
                        JsonUtils.get_isResultData(result);
                        // The whole response is cached under "aap", not just its extracted data.
                        // InitCustomAds.setModelList is called only after that write.
                        PrefsAdmob.saveStringPref(instance, "aap", result);
                        InitCustomAds.setModelList(instance);
                    }
                } catch (Exception e) { YandexAnalistic.SendError("InitBuild",e); }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                YandexAnalistic.SendError("InitBuild",t);
            }
        });
    }

    /**
     * A null value or one of five characters or fewer, such as "{}", is ignored, so no partial
     * configuration is written. Each JsonUtils call gets the same JSON and the context.
     * get_setDataAdsModul runs last and receives only the context.
     */
    public void savePrefJson(String mJson) {
        if (mJson == null || mJson.length() <= 5) {
            return;
        }
        JsonUtils.get_idApk(instance, mJson);
        JsonUtils.get_setDelayAds(instance, mJson);
        JsonUtils.get_isTrackerAds(instance, mJson);
        JsonUtils.get_JsonadsData(instance, mJson);
        JsonUtils.get_isYandexID(instance, mJson);
        JsonUtils.get_setDataAdsModul(instance);

        if (mOnSuksesLoadData != null && !PrefsAdmob.getBooleanPref(instance, "aaw")) {
            mOnSuksesLoadData.onSukses();
        }
        // The flag is set after the listener check and persists in preferences. The listener
        // therefore fires only on the first successful save, not on later runs.
        PrefsAdmob.saveBooleanPref(instance, "aaw", true);
    }

    /**
     * AntiBadai
     */
    public void checkAppAntiBadai(final Activity activity, final String mText) {
        boolean canShowDialog = PrefsAdmob.getBooleanPref(activity.getApplicationContext(), "aa2a");
        if (!canShowDialog) return;

        if (PrefsAdmob.getBooleanPref(instance, "aak")
                && PrefsAdmob.getStringPref(instance, "aal") != null) {

            // Cleared before posting, so checkAppAntiBadai and showRateUsDialog return early until
            // InitServer sets the flag true again.
            PrefsAdmob.saveBooleanPref(activity.getApplicationContext(), "aa2a", false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog is built one second later, by which time the activity may be
                    // closing, so the runnable returns without showing anything in that case.
                    if (activity.isFinishing()) return;
                    LayoutInflater mInflater = LayoutInflater.from(activity);
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
                    mBuilder.setTitle(null);

                    View mView = mInflater.inflate(R.layout.dialog_badai, null, false);
                    Button btnUp = mView.findViewById(R.id.btnUpdate);
                    TextView tvContent = mView.findViewById(R.id.tvContent);
                    if (mText != null) {
                        tvContent.setText(mText);
                    } else {
                        tvContent.setText("This app/game has been deactivate\r\nPlease install the new version.");
                    }

                    mBuilder.setCancelable(false);
                    mBuilder.setView(mView);
                    final AlertDialog mAlertDialog = mBuilder.create();
                    mAlertDialog.show();

                    YandexAnalistic.SendEvent("AntiBadai","Aktif",PrefsAdmob.getStringPref(instance,"aal"));

                    btnUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String mUrl = PrefsAdmob.getStringPref(instance, "aal");
                            YandexAnalistic.SendEvent("AntiBadai","Aktif","click");
                            // "aal" may hold a full http URL, which is opened as is, or a package
                            // name. A package name is opened with the market scheme, and the
                            // store's web page is used when no app handles that scheme.
                            if (mUrl.trim().startsWith("http")) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                                activity.startActivity(i);
                            } else {
                                try {
                                    Intent goMark = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mUrl));
                                    activity.startActivity(goMark);
                                } catch (ActivityNotFoundException e) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mUrl));
                                    activity.startActivity(i);
                                }
                            }
                            // Ends the process right after the store is started, so the app can't
                            // be used past this dialog.
                            System.exit(0);
                        }
                    });
                }
            }, 1000);
        }
    }


    /**
     * Show Rate Us Dialog
     */
    public void showRateUsDialog(final Activity activity, final int drawableId) {
        boolean canShowDialog = PrefsAdmob.getBooleanPref(activity.getApplicationContext(), "aa2a");
        if (!canShowDialog) {
            return;
        }
        int launchCount = PrefsAdmob.getIntPref(activity.getApplicationContext(), "aar");
        // Worked example: a launch count of 3 gives 3 % 2 = 1, so the method returns; a count of 4
        // gives 0, so it goes on. A count of 0 also passes.
        if ((launchCount % showRateCount) > 0) {
            return;
        }
        boolean isRated = PrefsAdmob.getBooleanPref(activity.getApplicationContext(), "aaq");
        if (isRated) {
            return;
        }

        PrefsAdmob.saveBooleanPref(activity.getApplicationContext(), "aa2a", false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                LayoutInflater mInflater = LayoutInflater.from(activity);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
                mBuilder.setTitle(null);

                View mView = mInflater.inflate(R.layout.dialog_rate, null, false);
                final RatingBar mRatingBar = mView.findViewById(R.id.ratingBar);
                TextView mTitle = mView.findViewById(R.id.tvTitle);
                // drawableId is drawn to the left of the title text.
                mTitle.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);

                // Set before the listener is attached, so resetting to zero does not count as a
                // rating.
                mRatingBar.setRating(0);

                mBuilder.setCancelable(false);
                mBuilder.setView(mView);
                YandexAnalistic.SendEvent("RateUsDialog","Aktif");
                final AlertDialog mAlertDialog = mBuilder.create();
                mAlertDialog.show();

                mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        YandexAnalistic.SendEvent("RateUsDialog","Aktif",rating);
                        // Ratings below 4 only show a toast and leave "aaq" false, so the dialog
                        // can appear again on a later qualifying launch. Ratings of 4 or more open
                        // the store page for this app's own package and set "aaq", which stops
                        // every later rate dialog. Any change dismisses the dialog, so a single
                        // tap ends it.
                        if (rating < 4) {
                            Toast.makeText(activity.getApplicationContext(), "Thanks for your rating", Toast.LENGTH_LONG).show();
                        } else {
                            String mUrl = paketApk;
                            if (mUrl.trim().startsWith("http")) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                                activity.startActivity(i);
                            } else {
                                try {
                                    Intent goMark = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mUrl));
                                    activity.startActivity(goMark);
                                } catch (ActivityNotFoundException e) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mUrl));
                                    activity.startActivity(i);
                                }
                            }
                            PrefsAdmob.saveBooleanPref(activity.getApplicationContext(), "aaq", true);
                        }
                        mAlertDialog.dismiss();
                    }
                });
            }
        }, 1000);
    }

    /**
     * Show Rate Us Dialog khusus game
     */
    public void showRateUsDialogOnGame(final Activity activity) {
        boolean isRated = PrefsAdmob.getBooleanPref(activity.getApplicationContext(), "aaq");
        if (isRated) {
            return;
        }
        PrefsAdmob.saveBooleanPref(activity.getApplicationContext(), "aa2a", false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                LayoutInflater mInflater = LayoutInflater.from(activity);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
                mBuilder.setTitle(null);

                View mView = mInflater.inflate(R.layout.dialog_rate, null, false);
                final RatingBar mRatingBar = mView.findViewById(R.id.ratingBar);

                // Reset before the listener exists, so it does not fire a rating event.
                mRatingBar.setRating(0);

                mBuilder.setCancelable(false);
                mBuilder.setView(mView);
                final AlertDialog mAlertDialog = mBuilder.create();
                mAlertDialog.show();

                YandexAnalistic.SendEvent("RateUsDialogGame","Aktif");

                mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        YandexAnalistic.SendEvent("RateUsDialogGame","Aktif",rating);
                        // Same split as showRateUsDialog: below 4 only a toast is shown; 4 or more
                        // opens the store and marks the app as rated.
                        if (rating < 4) {
                            Toast.makeText(activity.getApplicationContext(), "Thanks for your rating", Toast.LENGTH_LONG).show();
                        } else {
                            String mUrl = paketApk;
                            if (mUrl.trim().startsWith("http")) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                                activity.startActivity(i);
                            } else {
                                try {
                                    Intent goMark = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mUrl));
                                    activity.startActivity(goMark);
                                } catch (ActivityNotFoundException e) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mUrl));
                                    activity.startActivity(i);
                                }
                            }
                            PrefsAdmob.saveBooleanPref(activity.getApplicationContext(), "aaq", true);
                        }
                        mAlertDialog.dismiss();
                    }
                });

                ImageView mCloseRate = mView.findViewById(R.id.closerate);
                mCloseRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
            }
        }, 1000);
    }


    /**
     * Release Handler Callback If not used
     */
    public void release() {
        mOnSuksesLoadData = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Callback run after the first successful configuration save.
     */
    public interface onSuksesLoadData {
        void onSukses();
    }

}
