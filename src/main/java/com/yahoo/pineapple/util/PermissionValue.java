/*
 * Immutable result holding a permission name, whether it was granted and whether a rationale
 * should be shown. Equality is value-based against any PermissionResult.
 */
package com.yahoo.pineapple.util;

final class PermissionValue extends PermissionRequester.PermissionResult {
  private final String name;

  private final boolean granted;

  private final boolean rationaleShown;

  PermissionValue(String name, boolean granted, boolean rationaleShown) {
    // A name is required because equals and hashCode dereference it without a null check.
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.granted = granted;
    this.rationaleShown = rationaleShown;
  }

  @Override
  public String getPermission() {
    return name;
  }

  @Override
  public boolean isGranted() {
    return granted;
  }

  @Override
  public boolean shouldShowRationale() {
    return rationaleShown;
  }

  @Override
  public String toString() {
    return "Permission{"
             + "name=" + name + ", "
             + "granted=" + granted + ", "
             + "shouldShowRequestPermissionRationale=" + rationaleShown
             + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so it can equal any PermissionResult implementation with the
    // same three values.
    if (o instanceof PermissionRequester.PermissionResult) {
      PermissionRequester.PermissionResult that = (PermissionRequester.PermissionResult) o;
      return (this.name.equals(that.getPermission()))
           && (this.granted == that.isGranted()) && (this.rationaleShown == that.shouldShowRationale());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in by multiplying by 1000003 and XORing. Booleans contribute 1231 for true
    // and 1237 for false, matching Boolean.hashCode.
    int h = 1;
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.granted ? 1231 : 1237;
    h *= 1000003;
    h ^= this.rationaleShown ? 1231 : 1237;
    return h;
  }
}
