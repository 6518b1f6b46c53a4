// Stand-in for the licensing library's LicenseChecker (com.android.vending.licensing): only the member
// GameActivity calls. Nothing constructs one and it holds no key; it never grants a licence.
package com.android.vending.licensing;

public class LicenseChecker
{
	/** Unbinds from the licence service; this stand-in is bound to none. */
	public synchronized void onDestroy()
	{
	}
}
