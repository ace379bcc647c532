/*
 * Connects the app to AWS through a Cognito identity pool: S3 uploads and downloads go through
 * TransferUtility, Lambda calls go through LambdaInvokerFactory, and every result goes back to
 * native code through NativeMain callbacks. Initialize must run first, because it builds the
 * credentials provider that the Lambda factory and the S3 client share. UploadFile writes the
 * buffer to a temp file and uploads it to a fixed bucket. TryDownload writes into the directory
 * given to SetFilePath. CallLambda parses a JSON string into a LambdaParam, runs the named
 * function on an AsyncTask and sends the result back with the caller's index, using status 0 for
 * success and 1 for failure.
 */
package com.obsavik.util.aws;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.obsavik.util.HLLog;
import com.obsavik.util.NativeMain;

import java.io.File;
import java.io.FileOutputStream;

//---------------------------------------------------
public class AmazonManager
{
    /**
     * Directory that downloads are written into. If TryDownload runs before SetFilePath, string
     * concatenation turns the null into a path that begins with "null/".
     */
    private static String           s_filePath = null;
    
    private static CognitoCachingCredentialsProvider    s_credentialsProvider = null;
    private static LambdaInvokerFactory s_factory  = null;
    private static TransferUtility      s_transferUtility = null;
    
    public static void Initialize( Context context )
    {
        HLLog.Log("AmazonManager::Initialize");
        
        try
        {
            // The same provider signs both the Lambda calls and the S3 transfers built below.
            s_credentialsProvider = new CognitoCachingCredentialsProvider(
                    context,  // Context
                    "us-east-1:YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.US_EAST_1 // Region
            );

            // aws_client for invoking Lambda functions
            s_factory = new LambdaInvokerFactory(
                context,
                Regions.US_EAST_1,
                s_credentialsProvider
            );

            // An exception here is logged and leaves the fields null; upload, download and
            // Lambda calls then fail in their own catch blocks.
            s_transferUtility = new TransferUtility(new AmazonS3Client(s_credentialsProvider),
                   context.getApplicationContext() );
        } catch(Exception e )
        {
            HLLog.Log("Error Initialize:"+e.getMessage() );
        }
    }
    
    //-------------------------------
    public static void SetFilePath( String szfilePath )
    {
        s_filePath = szfilePath;
    }
    
    //------------------------------
    public static void Release()
    {
    }
    
    //-----------------------------
    public static boolean HasIdentity()
    {
        // Always returns true, whatever state the Cognito provider is in.
        return true;
    }
    
    //-----------------------------------
    public static String GetFilePath()
    {
        return s_filePath;
    }
    
    //-----------------------------------
    public static void UploadFile( String szFileName, byte[] byBuffer )
    {
        HLLog.Log("AWS TryUpload file => "+szFileName);
        try
        {
        	// The buffer is written to a temp file because the transfer utility uploads from a
        	// file. The file is deleted once the transfer ends.
        	File cFile = File.createTempFile("upload", "dat", null);
        	FileOutputStream fos = new FileOutputStream(cFile);
        	fos.write(byBuffer);
        	fos.close();
        	
        	// Every upload goes to the same bucket under the key szFileName; an existing object
        	// with that key is overwritten by S3's usual behaviour.
        	TransferObserver transferObserver = s_transferUtility.upload("happypetstory", szFileName, cFile );
        	transferObserver.setTransferListener(new TransferListener()
            {
				@Override
				public void onError(int id, Exception state )
				{
					// A failure reported here sends false but does not delete the temp file; only
					// the COMPLETED and FAILED states below delete it.
					HLLog.Log("AWS onError "+id+"/"+state.getMessage());
					NativeMain.OnUploadFileReply(false);
				}

				@Override
				public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) 
				{
					HLLog.Log("AWS onProgressChanged "+bytesCurrent+"/"+bytesTotal);					
				}

				@Override
				public void onStateChanged(int id, TransferState state)
				{
					HLLog.Log("AWS onStateChanged "+id+"/"+state);
					// Success is sent only on COMPLETED. A FAILED state deletes the file but sends
					// no reply, so false comes only from onError or the catch.
					if ( TransferState.COMPLETED == state )
					{
						NativeMain.OnUploadFileReply(true);
					}
					if ( TransferState.COMPLETED == state || TransferState.FAILED == state )
					{
						cFile.delete();
					}
				}

			});
        }
        catch( Exception exp )
        {
        	HLLog.Log("Error UploadFile:"+exp.getMessage() );
        	// Covers a failed temp-file write and an upload attempt before Initialize, when
        	// s_transferUtility is still null.
        	NativeMain.OnUploadFileReply(false);
        }
    }
    
    //-----------------------------------
    public static void TryDownload( String szS3FileName, String szLocalFileName )
    {
    	HLLog.Log("AWS TryDownload:"+szS3FileName+" => "+s_filePath+"/"+szLocalFileName);
    	
    	try
    	{
    		// For example, s_filePath "/data/app/files" with "save.dat" gives
    		// "/data/app/files/save.dat".
    		File cFile = new File( s_filePath+"/"+szLocalFileName );
    		TransferObserver transferObserver = s_transferUtility.download("happypetstory", szS3FileName, cFile );
        	transferObserver.setTransferListener(new TransferListener()
            {
				@Override
				public void onError(int id, Exception state )
				{
					HLLog.Log("AWS TryDownload onError "+id+"/"+state.getMessage());
					NativeMain.OnDownloadFileReply(false);
				}

				@Override
				public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) 
				{
					HLLog.Log("AWS TryDownload onProgressChanged "+bytesCurrent+"/"+bytesTotal);					
				}

				@Override
				public void onStateChanged(int id, TransferState state)
				{
					HLLog.Log("AWS TryDownload onStateChanged "+id+"/"+state);
					// Only COMPLETED sends a reply here; false comes only from onError or the
					// catch, so other terminal states send nothing.
					if ( TransferState.COMPLETED == state )
					{
						NativeMain.OnDownloadFileReply(true);
					}
				}

			});
    	}
    	catch( Exception e )
    	{
    		HLLog.Log("Err TryDownload:"+e.getMessage());
    		NativeMain.OnDownloadFileReply(false);
    	}
    }
    
    // ----------------------------------
    static public void CallLambda(final int nFuncIndex, String szFunc, String szJsonString)
    {
        // Converts the listener's boolean into the status code native code expects. nFuncIndex is
        // passed back unchanged so native code can match the reply to its request.
        CallLambdaFunction( szFunc, szJsonString, new CallLambdaListener()
        {
            public void onCallLambdaComplete(boolean bSuccessful, String result) 
            {
                if ( bSuccessful )
                {
                    HLLog.Log("[CallLambda] success, result:"+result);
                    NativeMain.OnLambdaCallback(nFuncIndex, 0, result);
                }
                else
                {
                    HLLog.Log("[CallLambda] fails");
                    // On failure native code always gets a null result.
                    NativeMain.OnLambdaCallback(nFuncIndex, 1, null);
                }
            }
        });
    }
    
    //----------------------------
    public interface CallLambdaListener
    {
        public void onCallLambdaComplete(boolean bSuccessful, String result);
    }
    
    //----------------------------------
    static public void CallLambdaFunction( String szFunc, String szJsonString, CallLambdaListener listener )
    {
        try
        {
            //1. initialize the input
            LambdaParam cParam = new LambdaParam();
            // Parsing and invoker building happen on the calling thread. If either throws, for
            // example when s_factory is null because Initialize failed, the listener is called
            // synchronously with false before CallLambdaFunction returns.
            cParam.parseJsonString(szJsonString);

            //2. execute the CLambdaAsyncTask
            new CLambdaAsyncTask(s_factory.build(LambdaInvoker.class), szFunc, listener).execute(cParam);
        }
        catch ( Exception e)
        {
        	HLLog.Log("Error occurred:"+e.getMessage() );
            if(listener != null)
            	listener.onCallLambdaComplete(false, null);
        }
    }
    
    //------------------------------
    public static class CLambdaAsyncTask extends AsyncTask<LambdaParam, Void, String>
    {
	    /**
	     * Set once in the constructor. Each task runs one function, and AsyncTask allows it to
	     * execute only once.
	     */
	    LambdaInvoker mInvoker;
	    String mFuncName;
	    CallLambdaListener mListener;
	    
	    CLambdaAsyncTask(LambdaInvoker invoker, String szFuncName, CallLambdaListener listener) 
	    {
	        mInvoker = invoker;
	        mFuncName = szFuncName;
	        mListener = listener;
	    }
	
	    @Override
	    protected String doInBackground(LambdaParam... params)
	    {
	        try 
	        {
	            // A missing invoker or name returns null without a log, which onPostExecute turns
	            // into a failure.
	            if(mInvoker== null || mFuncName == null)
	                return null;
	            
	            // Each case calls the proxy method of the same name with the first parameter, so
	            // "hps_get_user" runs mInvoker.hps_get_user(params[0]). A name with no case logs
	            // an error and ends in the null return below.
	            switch(mFuncName)
	            {
	            case "hps_new_id":
	                return mInvoker.hps_new_id(params[0]);
	            case "hps_claimed_support":
	            	return mInvoker.hps_claimed_support(params[0]);
	            case "hps_fetch_support":
	            	return mInvoker.hps_fetch_support(params[0]);
	            case "hps_follow":
	            	return mInvoker.hps_follow(params[0]);
	            case "hps_get_followlist":
	            	return mInvoker.hps_get_followlist(params[0]);
	            case "hps_get_ranking":
	                return mInvoker.hps_get_ranking(params[0]);
	            case "hps_get_user":
	                return mInvoker.hps_get_user(params[0]);
	            case "hps_write_user":
	                return mInvoker.hps_write_user(params[0]);
	            case "hps_write_invite":
	            	return mInvoker.hps_write_invite(params[0]);
	            case "hps_get_invites":
	            	return mInvoker.hps_get_invites(params[0]);
	            case "hps_write_greeting":
	            	return mInvoker.hps_write_greeting(params[0]);
	            case "hps_get_greetings":
	            	return mInvoker.hps_get_greetings(params[0]);
	            case "getServerTime":
	            	return mInvoker.getServerTime(params[0]);
	            case "hl_gp_iap_ping":
	            	return mInvoker.hl_gp_iap_ping(params[0]);
	            case "hl_gp_iap_verify":
	            	return mInvoker.hl_gp_iap_verify(params[0]);
	            default:
	                HLLog.Error("lambda function: \"" + mFuncName + "\" not defined");
	                break;
	            }
	        } 
	        catch (Exception e) 
	        {
	        	// Failures from the remote call land here and become a null result, which is the
	        	// same failure path as an unknown name.
	        	HLLog.Error("Error calling lambda \"" + mFuncName + "\" - \n" + e);
	            return null;
	        }
	        
	        HLLog.Error("Unknown error");
	        return null;
	    }
	
	    @Override
	    protected void onPostExecute(String result) 
	    {
	        // AsyncTask runs this on the UI thread. Success means only a non-null result, so a
	        // function that returns null also counts as a failure.
	        if(mListener != null)
	        	mListener.onCallLambdaComplete(result != null, result);
	    }
    }
}
