/*
 * Empty model type with no fields, methods or Gson mappings.
 */
package com.elsalix.xenpaynew.model;

public class ActivationCode {
}
