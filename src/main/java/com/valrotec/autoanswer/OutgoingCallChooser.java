/*
 * Empty list activity that OutgoingCall launches with a csip call intent.
 */
package com.valrotec.autoanswer;

import android.app.ListActivity;

public class OutgoingCallChooser extends ListActivity {
}
