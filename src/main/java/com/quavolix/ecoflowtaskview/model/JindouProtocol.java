package com.quavolix.ecoflowtaskview.model;

/**
 * The route "/jindou/task/finished" of the route table: a page tells that the gold-bean (jindou)
 * task is done, and the task delegate removes all task floats.
 */
public class JindouProtocol {

    /**
     * @param uri the whole route uri ("uri-call-all"), handed on as the delegate's type
     */
    public void handleJindouTaskFinished(String uri) {
        new TaskDelegate().triggerTask(uri);
    }
}
