package edu.selvevia.anokha2019.helpers;

public class CollegeList
{
    public String[] colleges = {
            "Amrita Vishwa Vidyapeetham, Coimbatore",
            "Amrita Vishwa Vidyapeetham, Amritapuri",
            "Amrita Vishwa Vidyapeetham, Bengaluru",
            "PSG College of Technology, Coimbatore",
            "Coimbatore Institute of Technology, Coimbatore",
            "Anna University, Chennai"
    };
}
