/*
 * Thread-bound holder for an IPackageManager, with its label set to "package".
 */
package packageservice;

import android.content.pm.IPackageManager;

import util.threading.ThreadBoundState;

public class PackageManagerHolder extends ThreadBoundState<IPackageManager> {
	public PackageManagerHolder() {
		label = "package";
	}
}
