/*
 * Empty class with no fields or methods, holding no data.
 */
package com.talneren.entivity;

public class Course_childListEntity {
}
