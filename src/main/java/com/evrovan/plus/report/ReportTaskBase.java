/*
 * Declares an empty package-private class with no members.
 */
package com.evrovan.plus.report;

class ReportTaskBase {
}
