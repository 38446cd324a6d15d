/*
 * Reports the device's connectivity to other components as a broadcast. Whenever this receiver is
 * triggered, it ignores the incoming intent and asks ConnectivityManager whether the active
 * network is connected. It then sends a new broadcast with a fixed action and a "status" extra of
 * "Connected" or "NotConnected".
 */
package com.ZalvoTix.CricketLiveLine.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver
 {
     @Override
     public void onReceive(final Context context, final Intent intent) 
     {
         // The state is read fresh from the system on every call, so the result does not depend on
         // what the triggering broadcast carried.
         if (isNetworkConnected(context)) 
         {
         	sendNetworkStatus(context, "Connected");
         }
         else
         {
         	sendNetworkStatus(context, "NotConnected");
         }
     }     
     
     private void sendNetworkStatus(final Context context, final String status)
     {
     	try 
     	{
     		// No target component is set, so any receiver registered for this exact action string
     		// gets the intent and must read the "status" extra.
     		Intent broadcastIntent = new Intent();
     		broadcastIntent.putExtra("status", status);
				broadcastIntent.setAction("com.androiderstack.broadcastreceiverdemo.NetworkChangeReceiver");
				context.sendBroadcast(broadcastIntent);
			} 
		  catch (Exception e) 
		  {
			  e.printStackTrace();
      }
     }
     
     public boolean isNetworkConnected(final Context context) 
     {
     	// Starts as false, so a missing service or a thrown exception is reported as
     	// "NotConnected".
     	boolean connected = false;
     	
     	try 
     	{
         ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
         // getActiveNetworkInfo returns null when there is no default network, and that case also
         // gives false.
         if (networkInfo != null && networkInfo.isConnected()) 
         {         	 
       		connected = true;
         }
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
         
         return connected;
     }
 }
