/*
 * Declares the Lambda functions the app can call; LambdaInvokerFactory builds a proxy from it.
 * Each @LambdaFunction method invokes the function of the same name, sends its LambdaParam
 * serialized as input and returns the response as a String. A new function needs a method here and
 * a matching case in the CLambdaAsyncTask switch, or the call is logged as not defined.
 */
package com.obsavik.util.aws;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

public interface LambdaInvoker 
{	 
    @LambdaFunction
    String hps_new_id(LambdaParam inputName);
   	
    @LambdaFunction
    String hps_claimed_support(LambdaParam inputName);
   	
    @LambdaFunction
    String hps_fetch_support(LambdaParam inputName);
   	
    @LambdaFunction
    String hps_follow(LambdaParam inputName);
   	
    @LambdaFunction
    String hps_get_followlist(LambdaParam inputName);
   	
    @LambdaFunction
    String hps_get_ranking(LambdaParam inputName);
   	
    @LambdaFunction
    String hps_get_user(LambdaParam inputName);
   	
    @LambdaFunction
    String hps_write_user(LambdaParam inputName);

    @LambdaFunction
    String hps_write_invite(LambdaParam inputName);
    
    @LambdaFunction
    String hps_get_invites(LambdaParam inputName);
    
    @LambdaFunction
    String hps_write_greeting(LambdaParam inputName);
    
    @LambdaFunction
    String hps_get_greetings(LambdaParam inputName);
    
    @LambdaFunction
    String getServerTime( LambdaParam inputName );
    
    @LambdaFunction
    String hl_gp_iap_ping(LambdaParam inputName);
    
    @LambdaFunction
    String hl_gp_iap_verify(LambdaParam inputName);
}
