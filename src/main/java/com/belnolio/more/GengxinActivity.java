/*
 * Creates an activity that only runs the base onCreate and sets no layout.
 */
package com.belnolio.more;

import android.app.Activity;
import android.os.Bundle;

public class GengxinActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
