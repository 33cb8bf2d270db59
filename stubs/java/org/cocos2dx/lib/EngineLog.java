/**
 * Part of the engine stand-in: each call that reached the native stand-in (stubs/native), one line
 * a call such as "CallLuaFunction(login_1_updatecomplet)", so a run or a test can see what the
 * engine was asked.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EngineLog {
	public static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

	static void heard(String line) {
		lines.add(line);
	}
}
