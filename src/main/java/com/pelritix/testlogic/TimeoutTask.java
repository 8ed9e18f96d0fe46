/*
 * Once tickCount reaches 10 and no result has been reported, it notifies the listener and reports
 * result 20002, reason 1004. Every run increments tickCount, even after an exception.
 */
package com.pelritix.testlogic;

class TimeoutTask implements Runnable {
	final NoiseCancellationTest owner;
	TimeoutTask (NoiseCancellationTest nc){
		owner = nc;
	}
		@Override
		public void run()
		{
			try
			{

				if ((owner.tickCount >= 10))
				{
					if (owner.testState != 2)
					{
						if(TestBaseLogic.listener != null)
						{
							Object[] args = {5404};
							TestBaseLogic.listener.onUpdate(args);
						}
						owner.reportResult(20002, 1004);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				owner.reportError(e);
			}
			owner.tickCount++;
		}
	}
