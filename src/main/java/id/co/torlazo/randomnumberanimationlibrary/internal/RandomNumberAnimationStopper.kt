/*
 * Stops the wrapped RandomNumberAnimation when its lifecycle owner reaches ON_DESTROY. This works
 * only after the observer is added to that owner's Lifecycle.
 */
package id.co.torlazo.randomnumberanimationlibrary.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import id.co.torlazo.randomnumberanimationlibrary.RandomNumberAnimation

class RandomNumberAnimationStopper(private val randomNumberAnimation: RandomNumberAnimation) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onLifecycleOwnerDestroy() {
        randomNumberAnimation.stop()
    }
}
