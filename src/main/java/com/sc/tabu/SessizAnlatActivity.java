/*
 * Runs a timed charades round for two teams. On start an instructions dialog appears, and
 * accepting it makes BringWords POST to the server and collect the returned words into wordList.
 * After that the first word is shown and a 60 second CountDownTimer starts. Next scores the word
 * for the team on turn and pass only skips it; when the timer finishes, the turn passes to the
 * other team behind a blocking dialog whose button restarts the timer. End, back and decline clear
 * showDialog so a running timer raises no further dialog, and end shows the final totals.
 */
package com.sc.tabu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SessizAnlatActivity extends Activity {
    private ProgressDialog pDialog;
    /**
     * Endpoint queried by BringWords with a POST and no parameters; its JSON reply must hold a
     * "data" array of objects, each with a "word" string.
     */
    private String url =
            "http://tabu-server.example/tabu/getSessiz.php";
    private Button nextBtn, startBtn, passBtn, endBtn, finishBtn;
    private TextView word, score, team1p, team2p, timer;
    /**
     * Queue of words still to show, filled by BringWords and consumed from the front by
     * setNextWord.
     */
    ArrayList<String> wordList = new ArrayList<>();
    /**
     * Running totals across every turn, unlike turnScore, which startCounter resets to zero at the
     * start of each turn.
     */
    private int team1Point = 0, team2Point = 0;
    /**
     * Team on turn, only ever 1 or 2; timeEnd toggles it and nextClick uses it to pick which total
     * grows.
     */
    private int teamTurn = 1;
    CountDownTimer cdt;
    private int turnScore = 0;
    ImageView arrow1,arrow2;
    private LinearLayout r1,r2;
    private ProgressBar pb;
    /**
     * Ticks elapsed in the current turn, fed to the progress bar; startCounter resets it to zero.
     */
    int progress =0;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sessiz_anlat);

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

        // Height in dp, e.g. 1920 px at density 3.0 gives 640 dp, which falls in the 590 to 799
        // bucket and selects the h720 layout.
        float screenHeightDp = dm.heightPixels / dm.density;

        // Pick a layout matching the screen height in dp
        if (screenHeightDp >= 426 && screenHeightDp < 480) {
            setContentView(R.layout.activity_sessiz_anlat_h320);
        } else if (screenHeightDp >= 480 && screenHeightDp < 533 ) {
            setContentView(R.layout.activity_sessiz_anlat_h480);
        } else if (screenHeightDp >= 533 && screenHeightDp < 575 ) {
            setContentView(R.layout.activity_sessiz_anlat_h400);
        } else if (screenHeightDp >= 575 && screenHeightDp < 590 ) {
            setContentView(R.layout.activity_sessiz_anlat_h800);
        } else if (screenHeightDp >= 590 && screenHeightDp < 799) {
            setContentView(R.layout.activity_sessiz_anlat_h720);
        }
        else if (screenHeightDp >= 799 && screenHeightDp < 913) {
            setContentView(R.layout.activity_sessiz_anlat_h840);
        }
        else if (screenHeightDp >= 913 && screenHeightDp < 1232) {
            setContentView(R.layout.activity_sessiz_anlat_h900);
        }
        else if (screenHeightDp >= 1232 ) {
            setContentView(R.layout.activity_sessiz_anlat_h1000);
        }

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        word = findViewById(R.id.word);
        score = findViewById(R.id.score);
        team1p = findViewById(R.id.team1p);
        team2p = findViewById(R.id.team2p);
        timer = findViewById(R.id.timer);
        r1 = findViewById(R.id.rlt1);
        r2 = findViewById(R.id.rlt2);

        arrow1 = findViewById(R.id.arrow1);
        arrow2 = findViewById(R.id.arrow2);

        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(nextClick);
        passBtn = findViewById(R.id.passBtn);
        passBtn.setOnClickListener(passClick);
        endBtn = findViewById(R.id.endBtn);
        endBtn.setOnClickListener(endClick);

        pb = findViewById(R.id.progressBar);

        // Play begins only through this dialog; no word is shown and no timer exists until its
        // accept button runs BringWords.
        createAlertDialog();
    }

    /**
     * Shows the interstitial only once it has finished loading; end and back call this from
     * onAdLoaded, so it runs when the ad arrives.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Switches the turn and moves the arrow and the highlight colour to the new team's row,
     * greying out the other row.
     */
    public void timeEnd(){
        if(teamTurn == 1){
            teamTurn = 2;
            arrow2.setVisibility(View.VISIBLE);
            arrow1.setVisibility(View.INVISIBLE);
            r1.setBackgroundColor(Color.parseColor("#dfdfdf"));
            r2.setBackgroundColor(Color.parseColor("#1A89C3"));
        }else{
            teamTurn = 1;
            arrow1.setVisibility(View.VISIBLE);
            arrow2.setVisibility(View.INVISIBLE);
            r2.setBackgroundColor(Color.parseColor("#dfdfdf"));
            r1.setBackgroundColor(Color.parseColor("#1A89C3"));
        }
    }

    /**
     * Starts a turn: progress and turnScore return to zero, then a 60000 ms timer ticks every 1000
     * ms, updating the seconds label and adding one to the progress bar per tick.
     */
    public void startCounter() {
        progress = 0;
        turnScore = 0;
        score.setText("Score: " + String.valueOf(turnScore));
        cdt = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                timer.setText("" + millisUntilFinished / 1000);
                progress++;
                pb.setProgress(progress);
            }

            public void onFinish() {
                timer.setText("0");
                // The time end dialog opens only while showDialog is true; end, back and decline
                // clear it, so a turn ending after leaving opens nothing.
                if(showDialog)
                createTimeEndDialog();

            }
        }.start();
    }

    /**
     * Takes words from the front, so each fetched word is shown at most once. Once they run out,
     * next and pass are disabled and end still shows the result.
     */
    public void setNextWord() {
        if (wordList.isEmpty()) {
            nextBtn.setEnabled(false);
            passBtn.setEnabled(false);
            return;
        }
        word.setText(wordList.remove(0));
    }

    View.OnClickListener nextClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setNextWord();
            // The word shown before this click counts as guessed, so both the turn score and the
            // running total of the team on turn grow by one.
            turnScore++;
            score.setText("Score: " + String.valueOf(turnScore));

            if(teamTurn == 1) {
                team1Point++;
                team1p.setText("Puan: " + String.valueOf(team1Point));
            }else{
                team2Point++;
                team2p.setText("Puan: " + String.valueOf(team2Point));
            }
        }
    };

    View.OnClickListener endClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A new interstitial is requested on each end press, and its listener shows it once
            // loaded, possibly over the score dialog.
            mInterstitialAd = new InterstitialAd(SessizAnlatActivity.this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest2);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }
            });

            showDialog = false;
            // Stopping the timer keeps onFinish from switching turns while the final result is on
            // screen.
            cdt.cancel();
            final Dialog dialog = new Dialog(SessizAnlatActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_score);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView text1 = dialog.findViewById(R.id.score1);
            TextView text2 = dialog.findViewById(R.id.score2);
            TextView result = dialog.findViewById(R.id.result);

            text1.setText("1. Takım= " + String.valueOf(team1Point));
            text2.setText("2. Takım= " + String.valueOf(team2Point));

            // Exactly one of the three comparisons holds, so the result always gets a message;
            // equal totals give the tie message.
            if(team1Point>team2Point)
                result.setText("Tebrikler 1. Takım!");
            else if(team2Point>team1Point)
                result.setText("Tebrikler 2. Takım!");
            else if(team2Point==team1Point)
                result.setText("Tebrikler, Dostluk Kazandı!");

            dialog.show();

            // The dialog cannot be cancelled by back or an outside touch, so this button, which
            // closes the activity, is the only way to dismiss it.
            Button acceptButton = dialog.findViewById(R.id.acceptButton);
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    };

    View.OnClickListener passClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Skipping gives no points to either team and leaves turnScore unchanged.
            setNextWord();
        }
    };


    public void createTimeEndDialog() {
        // The turn switches before the message is built, so the text names the team that plays
        // next.
        timeEnd();
        final Dialog dialog = new Dialog(SessizAnlatActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_time_end);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView text = dialog.findViewById(R.id.textDialog);
        text.setText("Süreniz doldu! Sıra " + String.valueOf(teamTurn) + ". takımda.");

        dialog.show();

        Button acceptButton = dialog.findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting starts the next team's turn with a fresh word, a zero turn score and a
                // full 60 seconds.
                setNextWord();
                startCounter();
                dialog.dismiss();
            }
        });
    }


    boolean showDialog = true;

    public void createAlertDialog() {

        // Shows the zero turn score before any round has started.
        score.setText("Score: " + String.valueOf(turnScore));
        final Dialog dialog = new Dialog(SessizAnlatActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView text = dialog.findViewById(R.id.textDialog);
        text.setText("60 sn içerisinde verilen kelimeyi arkadaşlarınıza sessiz bir şekilde el hareketleriyle anlatmanız gerekiyor. Süreye dikkat! İyi eğlenceler.");

        dialog.show();

        Button declineButton = dialog.findViewById(R.id.declineButton);
        Button acceptButton = dialog.findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Words load only after the player accepts; this dialog closes at once while
                // BringWords shows its own progress dialog.
                new BringWords().execute();
                dialog.dismiss();
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so that no dialog opens while the activity finishes.
                showDialog = false;
                finish();
            }
        });
    }

    public class BringWords extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so the screen stays blocked until
            // onPostExecute dismisses it.
            pDialog = new ProgressDialog(SessizAnlatActivity.this);
            pDialog.setMessage("Yükleniyor...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                List<NameValuePair> param = new ArrayList<>();
                // The parameter list is empty, so the request carries no form fields.
                JSONObject json = PublicMethods.makeHttpRequest(url, "POST", param);
                JSONArray res = json.getJSONArray("data");

                // Each array element adds its "word" string in server order; a missing key throws
                // and ends the loop, keeping the words already added.
                for (int i = 0; i < res.length(); i++) {
                    wordList.add(res.getJSONObject(i).getString("word"));
                }
            } catch (Exception e) {
                // Any failure is logged. onPostExecute leaves with a message if no word came.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // An empty list covers both a failed request and a reply with no words; in either case
            // the activity closes after a toast.
            if (wordList.isEmpty()) {
                Toast.makeText(SessizAnlatActivity.this, "Kelimeler yüklenemedi.",
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // This runs after the fetch has returned, so the first word and the timer start only
            // once every fetched word is in the list.
            setNextWord();
            startCounter();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(Void results) {
        }

    }

    @Override
    public void onBackPressed() {

        // Same interstitial request as the end button; the load starts before the activity
        // finishes.
        mInterstitialAd = new InterstitialAd(SessizAnlatActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        super.onBackPressed();
        // Cleared so that a running timer raises no time end dialog after leaving.
        showDialog = false;
        finish();
    }
}
