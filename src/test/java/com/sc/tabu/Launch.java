/*
 * Starts the local word server, launches the main activity with a launcher intent under
 * Robolectric, and prints the intro dialog's message and both button labels to standard output;
 * nothing is asserted.
 */
package com.sc.tabu;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wordserver.WordServer;

/**
 * Starts the app as its launcher would, with the word-server stand-in on, and prints what the
 * screen then shows. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        WordServer.start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SessizAnlatActivity.class, intent).setup();
        // setup() carries the activity through to resumed, so the intro dialog is by then the
        // latest dialog shown.
        Dialog intro = ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.textDialog, R.id.declineButton, R.id.acceptButton}) {
            System.out.println(((TextView) intro.findViewById(id)).getText());
        }
    }
}
