/*
 * Declares access to the current ActiveSession, registration of update and error callbacks, and a
 * refresh call.
 */
package co.ixleza.sdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface SdkStateObserver {

     void observeState(Function1<? super ActiveSession, Unit> onUpdatedAction, Function1<? super ActiveSession, Unit> onErrorAction);

     void refresh();

     ActiveSession getState();
}
