/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.pribelio.vvideomakeervideoeffects;

class MySPSapplication_ComponentTreeDeps {
}
