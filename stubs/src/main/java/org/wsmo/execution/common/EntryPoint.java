// Stand-in for the execution environment's entry point, which a component implements.
package org.wsmo.execution.common;

import org.wsmo.execution.common.exception.SystemException;
import org.wsmo.execution.common.nonwsmo.Context;
import org.wsmo.execution.common.nonwsmo.WSMLDocument;

public interface EntryPoint {

	Context achieveGoal(WSMLDocument wsmlMessage) throws SystemException;

	Context getWebService(WSMLDocument wsmlMessage) throws SystemException;

	Context invokeWebService(WSMLDocument wsmlMessage) throws SystemException;

	Context invokeWebService(WSMLDocument wsmlMessage, Context context) throws SystemException;

	Context store(WSMLDocument wsmlMessage) throws SystemException;
}
