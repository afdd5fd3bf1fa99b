// Stand-in for VolleyPlus' com.android.volley.error.AuthFailureError, which Request.getParams()
// may throw.
package com.android.volley.error;

public class AuthFailureError extends VolleyError {
}
