/*
 * Base of the healer actions: callers run an action through execute, which hands straight to the
 * subclass's doAction and passes back its result or exception.
 */
package com.hp.ipg.toolbox.healer;

public abstract class BaseHealerAction 
{
	// ----------------------------------------------
	//					Constructor
	// ----------------------------------------------
	
	public BaseHealerAction()
	{
	}
	
	// ----------------------------------------------
	//				  Instance methods
	// ----------------------------------------------
	
	protected abstract boolean doAction() throws Exception;

	public boolean execute() throws Exception 
	{
		return doAction();
	}
}
