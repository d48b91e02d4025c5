/*
 * Callback contract for dialing and invoking features. Its overloads cover single digits on a
 * call, whole numbers with or without a call handle and state, en-bloc dialing, and dialing on a
 * given line index. Features can be invoked globally, on a call or on a line, and the contract
 * also carries authorization responses and external-application and audible-feedback settings.
 */
package cip.callagent;

import cip.app.Feature;

public interface CallControlListenerIF {

    void dial(CallHandle callHandle, char digit);

    void dial(String number, ICtiListener listener, CallHandle callHandle, CallControlState state);

    void dial(String number, ICtiListener listener);

    void dialEnbloc(String number, ICtiListener listener, CallHandle callHandle, CallControlState state);

    void dialEnbloc(String number, ICtiListener listener);

    void dialString(String number, int lineIndex);

    void dialOnLine(String number, ICtiListener listener, int lineIndex);

    void featureInvoked(CallControlFeature feature);

    void featureInvoked(CallHandle callHandle, CallControlFeature feature);

    void featureInvoked(Feature feature, int lineIndex);

    void featureInvoked(LineHandle line, Feature feature, int lineIndex);

    void authorizationResponse(CallHandle callHandle, AuthorizationFeature feature);

    void setExternalAppInfo(String appId, int appSource, int appType);

    String getCurrentAppId();

    int getAudibleFeedback();

    void setAudibleFeedbackInfo(int feedback);

    void setExternalAppSourceForDialer(int appSource);

}
