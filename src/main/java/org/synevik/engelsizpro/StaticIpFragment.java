/*
 * Probes the active network and, when on Wi‑Fi, copies the DHCP address, gateway and netmask and
 * the matching WifiConfiguration into static fields. The button listeners then use these fields to
 * rewrite that network's IP setup, or, on mobile data, to start DnsService after VpnService
 * permission is given. updateConnectionState runs from onCreateView and fills wifiManager,
 * wifiConfig, dhcpInfo and the connection flags that the apply and reset methods read. IP changes
 * go through one of three routes: Settings.System keys, reflection on an object held in a public
 * WifiConfiguration field, or the hidden StaticIpConfiguration API, and each route ends in
 * reconnectWifi. loadMessages must fill messages before any reflective helper runs, because those
 * helpers take field, class and enum names from it.
 */
package org.synevik.engelsizpro;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class StaticIpFragment extends Fragment
{
		/**
		 * State is static, so every instance of this fragment shares it; the static helpers such
		 * as reconnectWifi, appendLog and applyStaticIp read it directly.
		 */
		public static View contentView;
		/**
		 * ipAddress, gatewayAddress and netmask hold DhcpInfo's packed ints, which
		 * Formatter.formatIpAddress turns into dotted strings.
		 */
		public static int ipAddress;
	    public static int gatewayAddress;
	    public static int netmask;
        /**
         * Set back to 0 by scheduleStatusUpdate each time statusRunnable is posted.
         */
        public static int delayCounter;
	    /**
	     * Indices 1 to 9 hold reflective field, class or enum-constant names; indices 0 and 10 to
	     * 12 hold log text.
	     */
	    public static String[] messages;
	    private static Animation textAnimation;
	    public static String ssid="";
	    
	    Button applyButton;
		Button resetButton;
		public static DhcpInfo dhcpInfo;
	    public static EditText logView;
		public static WifiManager wifiManager;
		public static String dnsServer="";
		public static WifiConfiguration wifiConfig;
		public static boolean mobileConnected;
		/**
		 * Only read in this class; it decides which log lines appear on mobile data and whether
		 * the reset paths ask for VPN permission.
		 */
		public static boolean vpnReady;
		public static boolean wifiConnected;
		public static boolean connectionFlag;
		public static Context appContext;
		/**
		 * Caches the root check so that requestRootAccess runs again on mobile data only until it
		 * returns true; it is cleared on each onCreateView.
		 */
		public static boolean permissionGranted;
		Handler handler=new Handler();
		public Runnable statusRunnable = new StatusUpdateRunnable(this);		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		{
			contentView = inflater.inflate(R.layout.y, container, false);
			appContext=getActivity();
			logView=(EditText)contentView.findViewById(R.id.editText1);
			// Removing the key listener stops typing into the log, while appendLog can still add
			// styled text.
			logView.setClickable( false );
			logView.setKeyListener(null);
			textAnimation=AnimationUtils.loadAnimation(appContext, R.anim.et_ani);
			applyButton= (Button) contentView.findViewById(R.id.button1);
			resetButton= (Button) contentView.findViewById(R.id.button2);
			mobileConnected=false;
			wifiConnected=false;
			permissionGranted=false;
			// Default DNS value, which requestVpnPermission replaces with string s27.
			dnsServer="8.8.8.8";
			// Thirteen slots, one for each index 0 to 12 that loadMessages fills, so the array
			// must exist before that call.
			messages=new String[13];
			loadMessages();
			bindButtonListeners();
			// The probe runs before the view is returned, so the log and the static network fields
			// are filled before any button can be pressed.
			updateConnectionState(appContext);
			resetButton.setTextColor(Color.WHITE);
			return  contentView;
		}
		
		public void bindButtonListeners()
	    {
	    	applyButton.setOnClickListener(new ActionClickListener(this));
	    	resetButton.setOnClickListener(new ResetClickListener(this));	    	
	    }
		
		@Override
	    public void onActivityResult(int request, int result, Intent data) 
	    {	    	
	    	// The request code is the choice given to requestVpnPermission and reaches DnsService
	    	// as the string extra "a"; for example, choice 2 sends "2". Any other result code
	    	// starts nothing.
	    	if (result == Activity.RESULT_OK) 
	    	{	    		
				Intent intent = new Intent(appContext,DnsService.class);
				intent.putExtra("a", Integer.toString(request));
				appContext.startService(intent);
	    	}		
	    	
	    }
		
		/**
		 * Clears the log and then checks Wi‑Fi before mobile. When nothing is connected both flags
		 * are cleared; the Wi‑Fi branch sets its flags only when configured networks exist and
		 * Wi‑Fi is enabled.
		 */
		public  void updateConnectionState(Context context)
		{		
			logView.setText("");
	        ConnectivityManager connec =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connec.getActiveNetworkInfo();
			if (activeNetInfo != null  && activeNetInfo.isConnected())
			{
				NetworkInfo wifiNetInfo= connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileNetInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
				if (wifiNetInfo.isConnectedOrConnecting() )
				{     				  
					try
					{
						wifiManager=(WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
					}
					catch(Exception e)
					{
						Toast.makeText(appContext.getApplicationContext(), R.string.hata,Toast.LENGTH_SHORT).show();
					}									
					 appendLog(getString(R.string.s0));
				     if(wifiManager.getConfiguredNetworks()!=null  && !wifiManager.getConfiguredNetworks().isEmpty())
				     {  if (wifiManager.isWifiEnabled())
     				  {  
				    	try //find the configured network whose network id matches the current connection
     				    {   wifiConfig=null;
               				WifiInfo connectionInfo = wifiManager.getConnectionInfo();               			                         			               
     				        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
     				        for (WifiConfiguration conf : configuredNetworks) 
     				        {
     				          if (conf.networkId == connectionInfo.getNetworkId()) 
     				          {
     				              wifiConfig = conf;
     				              break;
     				            
     				          }
     				        }
     				    }
     				    catch(Exception e){appendLog(getString(R.string.s1));}
			            // The address fields and the SSID are only refreshed when getDhcpInfo
			            // succeeds; otherwise they keep their earlier values.
			            if(refreshDhcpInfo())
			            {
			            ipAddress=dhcpInfo.ipAddress;
			        	gatewayAddress=dhcpInfo.gateway;
			        	netmask=dhcpInfo.netmask;	
			        	loadSsid();
			            try
			            {
			            appendLog(getString(R.string.s2)+ android.os.Build.VERSION.SDK);		            	
			            }
			            catch(Exception e)
			            {appendLog(getString(R.string.s3));}
					    boolean noDhcpServer="0.0.0.0".equals(Formatter.formatIpAddress(dhcpInfo.serverAddress));
					    boolean noLease=dhcpInfo.leaseDuration==0;
			            if(noLease & noDhcpServer ) //static ip mode enabled
			            {
						    appendLog(getString(R.string.s4));
			            }
			            else
			            {
						 appendLog(getString(R.string.s5));
			            }
			            }
			            mobileConnected=false;
						wifiConnected=true;	
						appendLog(getString(R.string.s6));
				      }  
				     }
			        
			    }
			        else if (mobileNetInfo != null && mobileNetInfo.isConnectedOrConnecting() )
			        {	
			        	appendLog(getString(R.string.s7));	        	
			        	wifiConnected=false;	
			        	mobileConnected=true;	
			        	if(vpnReady)
			        	{
			        	 appendLog(getString(R.string.s53)+ getString(R.string.s54));
                            if(isServiceRunning())	
                            {
                            appendLog(getString(R.string.s70));	
                            }	                            
                            else 
                            {
	                        appendLog(getString(R.string.s71));
	                        }
			        	}
			        	else		        	
				        appendLog(getString(R.string.s53)+ getString(R.string.s55));
			        	// Once the check succeeds, permissionGranted stays true and later probes
			        	// on mobile data skip it.
			        	if (!permissionGranted)
			        	permissionGranted=requestRootAccess();
			        	appendLog(getString(R.string.s6));				        	
			        }			           
			  }
			else 
			{				 
				appendLog(getString(R.string.s8));
				wifiConnected=false;	
				mobileConnected=false;
			}
		}
		/**
		 * Sets the IP assignment enum constant named messages[9] on the network, saves it and
		 * reconnects. On mobile data with vpnReady, it asks for VPN permission with choice 2
		 * instead.
		 */
		public void switchToDhcp()
		{
	    if(wifiConnected)
        {
        	try
        	{        	
        		setIpAssignment(messages[9],wifiConfig);
        		wifiManager.updateNetwork(wifiConfig);
        		wifiManager.saveConfiguration();
        	}
        	catch(Exception e){e.printStackTrace();}		        	
		     reconnectWifi();
		     appendLog(getString(R.string.s5));
        }
        else
        {
        	if(mobileConnected && vpnReady)
        	{
        		requestVpnPermission(2);
       			appendLog(getString(R.string.s71));	
       		}
        	
        }
		}
		
        /**
         * A thrown call logs s11 and s13 around an empty SSID; a null result leaves ssid empty and
         * logs nothing.
         */
        public void loadSsid()
		{
			ssid="";
			try
			{
			   ssid=wifiManager.getConnectionInfo().getSSID();	
			}	
			catch(Exception e)
			{ssid="";appendLog(getString(R.string.s11)+ssid+getString(R.string.s13));}
			if (ssid!=null)
			appendLog(getString(R.string.s12)+ssid);	
			else ssid="";
		}
		
		public void disableStaticIpSetting()
		{		
		  if (wifiConnected)
          {
         // Writes "0" to the same key that setStaticIpSettings sets to "1", then reconnects so the
         // change is picked up.
         Settings.System.putString(appContext.getContentResolver(), "wifi_use_static_ip", "0");
          reconnectWifi();	
          appendLog(getString(R.string.s5));
          }
		  else
		  {
			  if(mobileConnected && vpnReady)
	        	{
	        		requestVpnPermission(2);
	       			appendLog(getString(R.string.s71));	
	       		}
	        	
	        }
		}
		public void setStaticIpSettings(String dns1,String dns2) 
		{				
				Settings.System.putString(appContext.getContentResolver(), "wifi_use_static_ip", "1");
				Settings.System.putString(appContext.getContentResolver(), "wifi_static_ip", Formatter.formatIpAddress(ipAddress));
				Settings.System.putString(appContext.getContentResolver(), "wifi_static_netmask", Formatter.formatIpAddress(netmask));
				Settings.System.putString(appContext.getContentResolver(), "wifi_static_dns1", dns1);
				Settings.System.putString(appContext.getContentResolver(), "wifi_static_dns2", dns2);
				Settings.System.putString(appContext.getContentResolver(), "wifi_static_gateway", Formatter.formatIpAddress(gatewayAddress));	
				reconnectWifi();				  		    	
		}
		
		/**
		 * Returns false and logs messages[0] when getDhcpInfo throws; dhcpInfo then keeps its
		 * previous value.
		 */
		public static boolean refreshDhcpInfo()
		{
			boolean result = false;
			try 
			{
	        dhcpInfo = wifiManager.getDhcpInfo();
			result=true;
			} 
			catch (Exception e) 
			{
			appendLog(messages[0]);
			}
			return result;
		}
		
		public static  void reconnectWifi()
		{		        				              
		     // Disconnects, enables wifiConfig's network with disableOthers set to true, and
		     // reconnects. A NullPointerException during these calls shows toast 202; a missing
		     // manager or config shows toast 203.
		     if((wifiManager!=null) & (wifiConfig!=null))
		     {
		    	 try
		    	 {
		    	   wifiManager.disconnect(); 
		    	   wifiManager.enableNetwork(wifiConfig.networkId, true); 
		    	   wifiManager.reconnect();
		    	 }
		    	 catch(NullPointerException e)
		    	 {Toast.makeText(appContext,appContext.getString(R.string.hata)+ " 202 "+appContext.getString(R.string.yan6), Toast.LENGTH_LONG).show();} 
		     }
		     else Toast.makeText(appContext,appContext.getString(R.string.hata)+ " 203 "+appContext.getString(R.string.yan6), Toast.LENGTH_LONG).show();    
			
		}
		
		/**
		 * getField finds only public fields, including inherited ones.
		 */
		public static Object getPublicField(Object inst,String fieldName) throws IllegalAccessException,NoSuchFieldException
		{
			
			return inst.getClass().getField( fieldName ).get( inst );
	    }
		
		/**
		 * Unlike getDeclaredFieldValue, this does not call setAccessible, and the cast throws
		 * ClassCastException when the value is not of castAs.
		 */
		private static Object getDeclaredFieldAs(Object inst,String fieldName,@SuppressWarnings("rawtypes") Class castAs) throws NoSuchFieldException,IllegalAccessException
		{
			return castAs.cast(inst.getClass().getDeclaredField( fieldName ).get( inst ));
		}
		
		/**
		 * Needs a public constructor whose parameter types match argClasses exactly.
		 */
		private static Object createInstance(String className, Class<?>[] argClasses, Object[] args) throws ClassNotFoundException,NoSuchMethodException, java.lang.InstantiationException,	 IllegalAccessException, InvocationTargetException
		{
			return Class.forName( className ).getConstructor( argClasses ).newInstance( args );
		}
		
		private static Object newInstanceOf( String className ) throws ClassNotFoundException, java.lang.InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
		{
			return createInstance( className, new Class<?>[]{}, new Object[]{} );
		}		
		
		/**
		 * Looks only at fields declared on the runtime class itself and does not call
		 * setAccessible.
		 */
		private static void setDeclaredField(Object inst,String fieldName,Object value)throws NoSuchFieldException, IllegalAccessException
		{
			Field f = inst.getClass().getDeclaredField( fieldName );
			f.set( inst, value );
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		private static Object toEnumValue( String enumClassName, String enumValueName ) throws ClassNotFoundException
		{
			// Enum.valueOf throws IllegalArgumentException when enumValueName is not a constant of
			// that enum.
			return Enum.valueOf( (Class<Enum>) Class.forName( enumClassName ), enumValueName );
		}
			
		/**
		 * classNames and methodArgs must have the same length and order; each name is loaded with
		 * Class.forName, and getDeclaredMethod searches only the runtime class, not its
		 * superclasses.
		 */
		private static void invokeDeclaredMethod(Object inst,String methodName,String[] classNames,Object[] methodArgs) throws NoSuchMethodException,IllegalAccessException,ClassNotFoundException,InvocationTargetException
		{
			final Class<?>[] argClasses=new Class<?>[classNames.length];
			for( int i=0, n=classNames.length; i<n; i++ )
			{
				argClasses[ i ] = Class.forName( classNames[ i ] );
			}
			
			Method m = inst.getClass().getDeclaredMethod( methodName, argClasses );
			m.invoke( inst, methodArgs );
		}	
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public static void setEnumField(Object inst,String value, String fieldName) throws NoSuchFieldException, IllegalAccessException
		{
		 Field f = inst.getClass().getField(fieldName);
        // The enum class comes from the field's declared type, so value must match one of its
        // constant names exactly.
        f.set(inst, Enum.valueOf((Class<Enum>)f.getType(), value) );
		} 
		
		public static void setIpAssignment(String assign , WifiConfiguration wifiConf) throws NoSuchFieldException, IllegalAccessException
		{
		    // Sets the enum constant named by assign on the WifiConfiguration field named by
		    // messages[1].
		    setEnumField(wifiConf, assign, messages[1]);
		}

		public static void appendLog(String string)
		{  
					// Each entry starts a new line with "->"; span 1 to 3 covers just those two
					// characters, colouring them with MainActivity.primaryColor and making them
					// bold.
					Spannable word = new SpannableString("\n-> "+string);		
					word.setSpan(new ForegroundColorSpan(MainActivity.primaryColor), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                        
					word.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					logView.append(word);
					try
					{ 	
						logView.startAnimation(textAnimation);
					}	
					catch(Exception e){Toast.makeText(appContext,appContext.getString(R.string.hata)+ " 101 "+appContext.getString(R.string.yan6), Toast.LENGTH_LONG).show();}	           
		}
			
		/**
		 * Logs messages[10] and then messages[11] or messages[12], depending on
		 * RootUtils.isRooted.
		 */
		public boolean requestRootAccess()
		{
			appendLog(messages[10]);
			if(RootUtils.isRooted())
			{
				appendLog(messages[11]);
			    return true;
			}	  
			else
			{
				appendLog(messages[12]);
			    return false;
			}
		}
		
		public void loadMessages()
		{
	    	messages[0]=getResources().getString(R.string.s8);
	    	messages[1]=getResources().getString(R.string.s15);
	        messages[2]=getResources().getString(R.string.s16);
	        messages[3]=getResources().getString(R.string.s17);
	        messages[4]=getResources().getString(R.string.s18);
	        messages[5]=getResources().getString(R.string.s19);
	        messages[6]=getResources().getString(R.string.s20);
	        messages[7]=getResources().getString(R.string.s21);
	        messages[8]=getResources().getString(R.string.s22);
	        messages[9]=getResources().getString(R.string.s23);
            messages[10]=getResources().getString(R.string.root1);
            messages[11]=getResources().getString(R.string.root2);
            messages[12]=getResources().getString(R.string.root3);
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public static void setStaticLinkAddress( InetAddress address, int prefixLength, WifiConfiguration wifiConfig ) throws ClassNotFoundException,NoSuchMethodException, java.lang.InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchFieldException
		{
			// When the object read from wifiConfig's public field messages[2] is null, the config
			// is left unchanged; the same holds for the three setters that follow.
			final Object linkAddr = getPublicField( wifiConfig, messages[2] );			
			if( linkAddr != null ) 
			{
				// Builds the class named messages[3] from the address and prefix length, and makes
				// it the only entry in the list field messages[4].
				final Object linkProperties = createInstance( messages[3], new Class<?>[]{ InetAddress.class, Integer.TYPE },
						new Object[]{ address, Integer.valueOf( prefixLength ) } );
				
				final ArrayList listAddr = (ArrayList) getDeclaredFieldValue( linkAddr, messages[4] );
				listAddr.clear();
				listAddr.add( linkProperties );
			}
		}
		
		@SuppressWarnings( "unchecked" )
		public static void setDefaultRoute( InetAddress address, WifiConfiguration wifiConfig ) throws ClassNotFoundException, NoSuchMethodException, java.lang.InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchFieldException
		{
			final Object linkAddr = getPublicField( wifiConfig, messages[2] );
			if( linkAddr != null ) 
			{
				final Object routeInfo = createInstance( messages[5], new Class<?>[]{ InetAddress.class },
						new Object[]{ address } );
				
				// The route list is cleared, so the gateway becomes its only route.
				final ArrayList<Object> listRoutes = (ArrayList<Object>) getDeclaredFieldValue( linkAddr, "mRoutes" );
				listRoutes.clear();
				listRoutes.add( routeInfo );
			}
		}
		
		@SuppressWarnings( "unchecked" )
		public static void setDnsServers( InetAddress dnsAddr1, InetAddress dnsAddr2, WifiConfiguration wifiConfig ) throws NoSuchFieldException, IllegalAccessException
		{
			final Object linkAddr=getPublicField( wifiConfig, messages[2] );
			
			if( linkAddr != null ) 
			{
				// Both addresses replace the list, in the order given.
				final ArrayList<InetAddress> listDns = (ArrayList<InetAddress>) getDeclaredFieldValue( linkAddr, messages[7] );
				listDns.clear();
				listDns.add( dnsAddr1 );
				listDns.add( dnsAddr2 );
			}
		}
		
		public static Object getDeclaredFieldValue( Object inst, String fieldName ) throws NoSuchFieldException, IllegalAccessException
		{
			final Field f = inst.getClass().getDeclaredField( fieldName );
			// setAccessible lets private fields be read, but the lookup is still limited to the
			// runtime class.
			f.setAccessible( true );
			return f.get( inst );
		}
		
		// Sets the system DNS properties through a root shell
		public static void setSystemDns(String newdns) throws IOException,InterruptedException
		{
			// Each setprop line goes to su's stdin; "exit" ends the shell and waitFor blocks the
			// caller until it has finished.
			Process p = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(p.getOutputStream());
            os.writeBytes("setprop net.dns1 "+newdns+"\n");   
            os.writeBytes("setprop net.rmnet0.dns1 "+newdns+"\n");
            os.writeBytes("setprop net.pdp0.dns1 "+newdns+"\n");
            os.writeBytes("exit\n");
            os.flush();
            os.close();
			p.waitFor();
		}
		
		@SuppressWarnings( "unchecked" )
		public static void setSingleDns( InetAddress dnsAddr1, WifiConfiguration wifiConfig ) throws IllegalAccessException, NoSuchFieldException
		{
			Object linkAddr;
			linkAddr=getPublicField( wifiConfig, messages[2] );
			if( linkAddr != null ) 
			{
				// Replaces the list in field messages[6] with the single address.
				final ArrayList<InetAddress> mDns1 = (ArrayList<InetAddress>) getDeclaredFieldValue( linkAddr, messages[6] );
				mDns1.clear();
				mDns1.add( dnsAddr1 );
			}
		}
		
		public void resetIpAssignment()
		{
			if(wifiConnected)
	        {
	        	try
	        	{        	
	        		// Uses the IpConfiguration route with the constant named messages[9], the same
	        		// name that switchToDhcp passes through setIpAssignment.
	        		Object ipAssignment = toEnumValue("android.net.IpConfiguration$IpAssignment", messages[9]);
	        		invokeDeclaredMethod( wifiConfig, "setIpAssignment", new String[]{ "android.net.IpConfiguration$IpAssignment" }, new Object[]{ ipAssignment } );
	        		wifiManager.updateNetwork(wifiConfig);
	        		wifiManager.saveConfiguration();
	        	}
	        	catch(Exception e){e.printStackTrace();}
	        	reconnectWifi();			     
			     appendLog(getString(R.string.s5));
	        }
	        else
	        {
	        	if(mobileConnected && vpnReady)
	        	{
	        		requestVpnPermission(2);
	       			appendLog(getString(R.string.s71));	
	       		}
	        	
	        }
		}

        void scheduleStatusUpdate() 
        {
            delayCounter=0;
        	// A delay of 0 runs statusRunnable on the handler's looper as soon as it is free, not
        	// inline.
        	handler.postDelayed(statusRunnable, 0);
        }
		
		protected void requestVpnPermission(int choice) 
	    {	
            dnsServer = getString(R.string.s27);
            appendLog(getString(R.string.s26));
            // prepare returns null when permission is already granted; then onActivityResult is
            // called directly with RESULT_OK, so DnsService starts without a dialog.
            Intent in = VpnService.prepare(appContext);
            if (in != null) 
            {
            	startActivityForResult(in, choice);
            } 
            else 
            {
	            this.onActivityResult(choice, Activity.RESULT_OK, null);        	       
            }
            // These lines are logged right after the dialog is launched, before the user has
            // answered it.
            if(choice==1)
            {
            appendLog(getResources().getString(R.string.s45));
            appendLog(getString(R.string.s70));	
            }
            else if(choice==2)
            {
            	appendLog(getString(R.string.s71));	
            }
	    }
		
	    public boolean isServiceRunning()
	    {
	      ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE); 
	      // Integer.MAX_VALUE asks for every running service, so the whole list is scanned.
	      for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
	      {
	          // Compared by full class name, so it matches only this app's service class DnsService.
	          if ("org.synevik.engelsizpro.DnsService".equals(service.service.getClassName())) 
	          {
	              return true;
	          }}
	        return false;
	    }
		
		public static void applyStaticIp(final String dns1, final String dns2)
		{
		    try
		    {
		        setIpAssignment(messages[8],wifiConfig);
		        setStaticLinkAddress(InetAddress.getByName(Formatter.formatIpAddress(ipAddress)),Integer.bitCount(netmask),wifiConfig );
		        // Above API 13 the gateway becomes the default route; on older versions it goes
		        // into the single-entry list from setSingleDns.
		        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
		            setDefaultRoute(InetAddress.getByName(Formatter.formatIpAddress(gatewayAddress)),wifiConfig);
		       else
		           setSingleDns(InetAddress.getByName(Formatter.formatIpAddress(gatewayAddress)), wifiConfig);
		       setDnsServers( InetAddress.getByName( dns1 ), InetAddress.getByName( dns2 ), wifiConfig );
		        wifiManager.updateNetwork(wifiConfig);
		        wifiManager.saveConfiguration();
		         }
		    catch (Exception e) 
	        {e.printStackTrace(); }
		    reconnectWifi(); 
		}
		
    /**
     * Same inputs as applyStaticIp, but applied through the StaticIpConfiguration route; errors
     * are printed and the reconnect still runs.
     */
    public static void applyStaticIpWithDns(final String dns1, final String dns2) 
    {
        try
        {
            // DHCP ints are turned into dotted strings and back into InetAddress; the prefix
            // length is the number of bits set in the DHCP netmask.
            setStaticIpConfiguration(wifiManager, wifiConfig, InetAddress.getByName(Formatter.formatIpAddress(ipAddress)), Integer.bitCount(netmask), InetAddress.getByName(Formatter.formatIpAddress(gatewayAddress)), new InetAddress[]{InetAddress.getByName(dns1), InetAddress.getByName(dns2)} );
        }
        catch (Exception e) 
        {e.printStackTrace(); }
        reconnectWifi();
    }
    
    // Applies a static IP setup through the hidden StaticIpConfiguration API
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void setStaticIpConfiguration(WifiManager manager, WifiConfiguration config,
                                                 InetAddress ipAddress, int prefixLength, InetAddress defaultGateway, InetAddress[] dns)
            throws ClassNotFoundException, IllegalAccessException, java.lang.InstantiationException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException 
    {
        // The constant named messages[8] is set before the static configuration is attached.
        Object ipAssignment = toEnumValue("android.net.IpConfiguration$IpAssignment", messages[8]);
        invokeDeclaredMethod( config, "setIpAssignment", new String[]{ "android.net.IpConfiguration$IpAssignment" }, new Object[]{ ipAssignment } );
        // The fields ipAddress, gateway and dnsServers are filled on a fresh StaticIpConfiguration
        // built with its no-argument constructor.
        Object staticIpConfig = newInstanceOf("android.net.StaticIpConfiguration");
        Object linkAddress = createInstance("android.net.LinkAddress",
                new Class<?>[]{InetAddress.class, int.class}, new Object[]{ipAddress, Integer.valueOf(prefixLength)});
        setDeclaredField(staticIpConfig, "ipAddress", linkAddress);
        setDeclaredField(staticIpConfig, "gateway", defaultGateway);
        ((ArrayList) getDeclaredFieldAs(staticIpConfig,"dnsServers", ArrayList.class)).clear();
        // The list is fetched again on each pass, and entries are added in array order, so dns[0]
        // comes first.
        for(int i=0;i<dns.length; i++) 
        {
    	  ((ArrayList) getDeclaredFieldAs(staticIpConfig,"dnsServers", ArrayList.class)).add(dns[i]);
        }
        // The configuration must be attached before updateNetwork and saveConfiguration are
        // called, or the saved network would lack it.
        invokeDeclaredMethod( config, "setStaticIpConfiguration", new String[]{ "android.net.StaticIpConfiguration" }, new Object[]{ staticIpConfig } );
        manager.updateNetwork(config);
        manager.saveConfiguration();
    }
}
