/*
 * Stand-in for org.eclipse.rap.rwt.SessionSingletonBase of RAP 2.x (gone in RAP 3.x): hands on to
 * RAP 3.29's SingletonUtil, one instance of the class per UI session.
 */
package org.eclipse.rap.rwt;

import org.eclipse.rap.rwt.SingletonUtil;

public abstract class SessionSingletonBase {

  public static <T> T getInstance(Class<T> type) {
    return SingletonUtil.getSessionInstance(type);
  }
}
