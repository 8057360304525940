/*
 * Checks for root by starting su, writing id and reading one reply line. It reports true only when
 * that line contains uid=0. An empty reply, any other uid, or any exception, including su not
 * being found, gives false.
 */
package org.synevik.engelsizpro;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class RootUtils {
	public static boolean isRooted() {

		boolean isSU=false;		
		try
		{
			Process suProcess = Runtime.getRuntime().exec("su");			
			DataOutputStream os=new DataOutputStream(suProcess.getOutputStream());	 		
			DataInputStream osRes=new DataInputStream(suProcess.getInputStream());						
			if(null!=os && null!=osRes)
			{
					
				os.writeBytes("id\n");
				os.flush();				
				// Only the first line of the id output is examined.
				String currUid=osRes.readLine();
				boolean exitSu=false;
				// With no output no exit is sent; the shell is destroyed below either way.
				if(null==currUid)
				{
					isSU=false;
								exitSu=false;
					
				}
				else if(true==currUid.contains("uid=0"))
				{
					isSU=true;
								exitSu=true;
					
				}				
				else
				{
					isSU=false;
								exitSu=true;				
				}				
				// exit is sent only after a reply arrived, letting su end before destroy.
				if(true==exitSu)
				{
										
					os.writeBytes("exit\n"); 
					os.flush();
					
				}
			}
			suProcess.destroy();
		}		
		catch (Exception e)
		{
				
			
			// A failure to start su lands here, so false means not rooted or unknown.
			isSU=false;
		}						
	
		return isSU;		
	
	}
}
