// Stand-in for the WSMO object model API.
package org.wsmo.service;

public interface Goal extends ServiceDescription {
}
