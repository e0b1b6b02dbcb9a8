// Stand-in for the WSMO object model API.
package org.wsmo.mediator;

public interface GGMediator extends Mediator {
}
