package com.mibenia.leyan.rebuildkit

/**
 * Posted (sticky) once the IM connection's database is open.
 */
class ConnectSuccess
