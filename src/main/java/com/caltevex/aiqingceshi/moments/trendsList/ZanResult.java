/*
 * Holds the status value of a like-action response, wrapped in BaseBean.
 */
package com.caltevex.aiqingceshi.moments.trendsList;

public class ZanResult {

    public int status;

}
