/*
 * Declares an empty class with no fields, used as CategoryAdapter's element type.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

class Category
