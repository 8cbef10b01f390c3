/*
 * Fixed array of college names held in an instance field, so a CollegeList must be created before
 * the array can be read.
 */
package edu.selvevia.anokha2019.helpers;

public class CollegeList
{
    public String[] colleges = {
            "Demo College of Engineering, Riverton",
            "Demo College of Engineering, Hillview",
            "Demo College of Engineering, Lakeside",
            "Sample Institute of Technology, Riverton",
            "Example Arts and Science College, Hillview",
            "Placeholder University, Lakeside"
    };
}
