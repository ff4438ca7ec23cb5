/*
 * Signal payloads implement this to report their type name string.
 */
package com.yahoo.pineapple.model;

public interface TokboxSignal {
  String getTypeName();
}
