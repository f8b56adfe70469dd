// Stand-in for the Swarm SDK's base activity, which no registry serves: a plain Activity.
package com.swarmconnect;

import android.app.Activity;

public class SwarmActivity extends Activity {
}
