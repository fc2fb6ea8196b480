/*
 * Stand-in for the UI engine's activity: when the activity is created it makes the engine and hands
 * it to configureEngine, as the real engine does, for the app to register its channels.
 */
package b4;

import android.app.Activity;
import android.os.Bundle;

public class d_2 extends Activity {
	public Engine engine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		engine = new Engine();
		configureEngine(engine);
	}

	public void configureEngine(Engine engine) {
	}
}
