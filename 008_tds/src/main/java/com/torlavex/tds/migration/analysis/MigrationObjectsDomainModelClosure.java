/*
 * Declares an empty package-private class with no members.
 */
package com.torlavex.tds.migration.analysis;

class MigrationObjectsDomainModelClosure
{
}
