/*
 * Drives the main activity under Robolectric against the local word server: each test opens the
 * screen, accepts or declines the intro, waits for the words to load, then clicks buttons and
 * advances the main-looper clock to check words, scores, timer, turn change and the end dialog.
 * Expected words come from the same words.txt the server reads, so the tests hold for any list
 * with enough lines. The activity field always holds the most recently built activity, since
 * open() replaces it.
 */
package com.sc.tabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wordserver.WordServer;

@RunWith(RobolectricTestRunner.class)
public class SessizAnlatActivityTest {
    private List<String> words;
    private SessizAnlatActivity activity;

    @Before
    public void setUp() throws Exception {
        WordServer.start();
        // Read in file order, the order the server sends them in, so words.get(0) is the first
        // word shown.
        words = Files.readAllLines(Paths.get("stubs/server/words.txt"));
    }

    private void open() {
        activity = Robolectric.buildActivity(SessizAnlatActivity.class).setup().get();
    }

    /** Opens the screen, accepts the intro and waits until the words have loaded. */
    private void play() throws Exception {
        open();
        click(ShadowDialog.getLatestDialog(), R.id.acceptButton);
        awaitWords();
    }

    /**
     * Each pass sleeps 20 ms of real time so the request can complete, then runs the main-looper
     * tasks that are due, which is when the progress dialog can close; after 250 passes (about 5
     * s) it returns without failing, leaving the later asserts to catch a load that never
     * finished.
     */
    private static void awaitWords() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 250 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Advances the paused main-looper clock and runs every task due in that span, so a 60-second
     * turn passes instantly.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void opensWithTheIntroAtEveryHeight() {
        int[] views = {R.id.word, R.id.score, R.id.team1p, R.id.team2p, R.id.timer, R.id.rlt1,
                R.id.rlt2, R.id.arrow1, R.id.arrow2, R.id.nextBtn, R.id.passBtn, R.id.endBtn,
                R.id.progressBar, R.id.adView};
        // Each h<n>dp qualifier makes Robolectric pick the layout for that screen height, so every
        // height-specific layout must hold all listed views and still show the intro.
        for (int height : new int[] {400, 450, 500, 550, 580, 640, 850, 1000, 1300}) {
            RuntimeEnvironment.setQualifiers("h" + height + "dp");
            open();
            for (int id : views) {
                assertNotNull(height + "dp", activity.findViewById(id));
            }
            assertTrue(text(ShadowDialog.getLatestDialog(), R.id.textDialog)
                    .startsWith("60 sn içerisinde"));
        }
    }

    @Test
    public void introAcceptLoadsTheWordsAndDeclineLeaves() throws Exception {
        open();
        click(ShadowDialog.getLatestDialog(), R.id.acceptButton);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        awaitWords();
        assertEquals(words.get(0), text(R.id.word));
        // One tick may already have run during loading, hence 59 or 60; after idling exactly 10 s
        // the timer must read 10 less, e.g. 60 then 50.
        int seconds = Integer.parseInt(text(R.id.timer));
        assertTrue(seconds >= 59 && seconds <= 60);
        idleFor(10);
        assertEquals(String.valueOf(seconds - 10), text(R.id.timer));

        open();
        click(ShadowDialog.getLatestDialog(), R.id.declineButton);
        assertTrue(activity.isFinishing());

        // The app's requests reach the word server through the http.proxyPort setting, so pointing
        // it at port 1, where nothing listens, makes the load fail; the old value is restored in
        // finally so later tests reach the server again.
        String port = System.setProperty("http.proxyPort", "1");
        try {
            play();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("Kelimeler yüklenemedi.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextScoresForTheTurnAndTheTeam() throws Exception {
        play();
        click(R.id.nextBtn);
        assertEquals(words.get(1), text(R.id.word));
        assertEquals("Score: 1", text(R.id.score));
        assertEquals("Puan: 1", text(R.id.team1p));
        assertEquals("Puan: 0", text(R.id.team2p));

        // One click already ran, so size - 1 more make size clicks in all; with 5 words team 1
        // ends on Puan: 5 and, the list used up, both buttons are disabled.
        for (int i = 1; i < words.size(); i++) {
            click(R.id.nextBtn);
        }
        assertEquals("Puan: " + words.size(), text(R.id.team1p));
        assertFalse(activity.findViewById(R.id.nextBtn).isEnabled());
        assertFalse(activity.findViewById(R.id.passBtn).isEnabled());
    }

    @Test
    public void passScoresNothing() throws Exception {
        play();
        click(R.id.passBtn);
        assertEquals(words.get(1), text(R.id.word));
        assertEquals("Score: 0", text(R.id.score));
        assertEquals("Puan: 0", text(R.id.team1p));
    }

    @Test
    public void turnEndHandsThePlayToTeamTwo() throws Exception {
        play();
        click(R.id.nextBtn);
        // Running out the 60 s ends team 1's turn with its 1 point, shows the time-end dialog and
        // moves the arrow and highlight colour to team 2.
        idleFor(60);
        Dialog timeEnd = ShadowDialog.getLatestDialog();
        assertEquals("Süreniz doldu! Sıra 2. takımda.", text(timeEnd, R.id.textDialog));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.arrow1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.arrow2).getVisibility());
        assertEquals(Color.parseColor("#dfdfdf"), color(R.id.rlt1));
        assertEquals(Color.parseColor("#1A89C3"), color(R.id.rlt2));

        // Accepting moves on to the third word and clears the per-turn Score while team totals
        // carry over, so team 2's first next makes it 1 to 1.
        click(timeEnd, R.id.acceptButton);
        assertFalse(timeEnd.isShowing());
        assertEquals(words.get(2), text(R.id.word));
        assertEquals("Score: 0", text(R.id.score));
        click(R.id.nextBtn);
        assertEquals("Puan: 1", text(R.id.team1p));
        assertEquals("Puan: 1", text(R.id.team2p));
    }

    @Test
    public void endShowsTheWinnerAndStopsTheGame() throws Exception {
        // Each row holds team 1's final score, team 2's final score and the expected result line;
        // play() builds a fresh activity for every row.
        String[][] outcomes = {
                {"1", "0", "Tebrikler 1. Takım!"},
                {"0", "1", "Tebrikler 2. Takım!"},
                {"0", "0", "Tebrikler, Dostluk Kazandı!"}};
        for (String[] outcome : outcomes) {
            play();
            // Team 2 can only score after team 1's 60 s turn runs out and its time-end dialog is
            // accepted.
            if (outcome[1].equals("1")) {
                idleFor(60);
                click(ShadowDialog.getLatestDialog(), R.id.acceptButton);
            }
            // A single next scores for whichever team is playing; for the 0 to 0 row nothing is
            // clicked, which gives the tie message.
            if (!outcome[0].equals(outcome[1])) {
                click(R.id.nextBtn);
            }
            String timer = text(R.id.timer);
            click(R.id.endBtn);
            Dialog end = ShadowDialog.getLatestDialog();
            assertEquals("1. Takım= " + outcome[0], text(end, R.id.score1));
            assertEquals("2. Takım= " + outcome[1], text(end, R.id.score2));
            assertEquals(outcome[2], text(end, R.id.result));

            // After end the timer must stay frozen and no time-end dialog may appear over the end
            // dialog, even 60 s later.
            idleFor(60);
            assertEquals(timer, text(R.id.timer));
            assertSame(end, ShadowDialog.getLatestDialog());
            click(end, R.id.acceptButton);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void backLeavesWithNoTimeEndDialog() throws Exception {
        play();
        Dialog latest = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving with back must also stop the countdown: 60 s later no new dialog has been shown.
        idleFor(60);
        assertSame(latest, ShadowDialog.getLatestDialog());
    }
}
