/*
 * The constructor takes a Context and stores nothing; the class holds no state.
 */
package com.valrevia.sim.sdk;

import android.content.Context;

public class SimClient {
	
	public SimClient(Context context) {
	}

}
