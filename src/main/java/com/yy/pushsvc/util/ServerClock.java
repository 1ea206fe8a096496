/*
 * Stores the offset between a reference wall time and the monotonic System.nanoTime clock.
 * getTimeMillis therefore advances steadily from the last setServerTime value, even if the device
 * clock is changed. Until a server time is set, it follows the system clock as read at first use.
 */
package com.yy.pushsvc.util;

   public class ServerClock
   {
      private Long timeOffset = 0L;
      
      /**
       * The same lock guards both setting and reading the offset, so a reader never sees a
       * half-updated value.
       */
      private final Object offsetLock = new Object();
      
      private static ServerClock instance = null;
      
      private ServerClock()
      {
         setServerTime(System.currentTimeMillis());
      }
      
      public static ServerClock getInstance()
      {
         if (instance == null)
         {
            instance = new ServerClock();
         }
         
         return instance;
      }
      
      public void setServerTime(long serverTime)
      {
         synchronized (offsetLock)
         {
            // Example: serverTime 1,000,000 ms with nanoTime at 400 ms gives an offset of 999,600.
            // 250 ms later, getCorrectedTime returns 1,000,250.
            timeOffset = serverTime - (System.nanoTime() / 1000000);
         }
      }
      
      private long getCorrectedTime()
      {
         synchronized(offsetLock)
         {
            return (System.nanoTime() / 1000000) + timeOffset;   // 校正系统时间
         }
      }
      
      public static long getTimeMillis()
      {
         return getInstance().getCorrectedTime();
      }
   }
