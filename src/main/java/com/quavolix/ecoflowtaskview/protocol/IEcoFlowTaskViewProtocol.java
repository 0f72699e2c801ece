/*
 * Declares what the task view needs from its host: fetching the user's tasks with separate success
 * and error callbacks, reporting a completed task with extra parameters, and following a jump
 * given either as a type with a task code or as a URI.
 */
package com.quavolix.ecoflowtaskview.protocol;

import com.quavolix.ecoflowtaskview.model.TaskListModel;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.summer.ProtocolShadow;

import java.util.Map;

/**
 * Des 用户任务接口协议
 */
@ProtocolShadow("EcoFlowTaskViewProtocol")
public interface IEcoFlowTaskViewProtocol {

    void fetchUserTask(ResultCallback callback, ResultCallback errorCallback);

    void postCompletedTask(TaskListModel.BeanTaskModel taskModel, Map<String, Object> params);

    void handleJumpUri(int type, String taskCode);

    void handleJumpUri(String jumpUri);

}
