package com.yahoo.uda.yi13n;

/**
 * Result codes handed to the bcookie and status callbacks. A null code means success.
 */
public enum ResultCode {
    ERR_NETWORK,
    ERR_YI13N_NOT_INITIALIZED,
    ERR_BC_INVALID_FORMAT,
    ERR_BC_MATCH_NOTFOUND,
    ERR_BC_NOT_AVAILABLE,
    ERR_UNKNOWN
}
