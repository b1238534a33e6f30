/*
 * Receiver whose behavior all comes from ServiceStartReceiver.
 */
package p.niska.helper;

import app.service.ServiceStartReceiver;

public final class AlternativeC2DMReceiver extends ServiceStartReceiver {
}
