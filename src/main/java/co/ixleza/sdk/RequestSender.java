/*
 * Sends key-value request parameters to an environment and reports any exception through the
 * onError callback.
 */
package co.ixleza.sdk;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface RequestSender {

     void sendRequest(List<Pair<String, String>> requestParams, Environment environment, Function1<? super Exception, Unit> onError);
}
