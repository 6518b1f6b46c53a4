// Stand-in for the licensing library's log helper a_2 (com.android.vending.licensing): only the member
// LevelBoard calls, a(tag, message), which writes a debug log line.
package com.android.vending.licensing;

import android.util.Log;

public class a_2
{
	public static void a(String tag, String message)
	{
		Log.d(tag, message);
	}
}
