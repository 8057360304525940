package org.synevik.engelsizpro;

class StatusUpdateRunnable implements Runnable {
	final StaticIpFragment owner;
	StatusUpdateRunnable(StaticIpFragment owner){
		this.owner = owner;
	}
	/**
	 * Re-posts itself once a second for three seconds while the network reconnects, then rewrites
	 * the log with the new connection state.
	 */
	public void run() {
		// delayCounter is static; starting from 0 gives three one-second re-posts, so the update
		// comes about 3 s later.
		if (StaticIpFragment.delayCounter < 3) {
			StaticIpFragment.delayCounter++;
			owner.handler.postDelayed(this, 1000);
		}
		else owner.updateConnectionState(StaticIpFragment.appContext);
	}
}
