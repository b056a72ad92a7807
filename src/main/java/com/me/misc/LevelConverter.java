/*
 * Generates Java source for a level class from LevelData by filling placeholders in a fixed
 * template. convert emits one array assignment per non-null cell, and each other placeholder gets
 * a return statement. The allowed-miss counts are fixed at 5 and 6 for every level, and the level
 * number becomes the class-name suffix and the return value of getNumer.
 */
package com.me.misc;

import com.me.classic2.LevelData;

public class LevelConverter {
	/**
	 * Each angle-bracket token appears once and is swapped by String.replace in convert; the array
	 * is always declared as 18 rows by 11 columns, whatever the level's size.
	 */
	private static final String TEMPLATE = 
		"package <package_name>;\r\n" +
		" \r\n" +
		"public class <class_name> implements ILevel {\r\n" +
		"                                                                  \r\n" +
		"\t@Override\r\n" +
		"\tpublic IMatrixElement[][] getMatrix() {\r\n" +
		"\t\tint pMatrixNumOfRows = 18;\r\n" +
		"\t\tint pMatrixNumOfCalls = 11;\r\n" +
		"\t\tIMatrixElement[][] mMatrix = new IMatrixElement[pMatrixNumOfRows][pMatrixNumOfCalls];\r\n" +
		"\t\t\r\n" +
		"\t\t<matrix_data>\r\n" +
		"\t\t\r\n" +
		"\t\treturn mMatrix;\r\n" +
		"\t}\r\n" +
		"\r\n" +
		"\t@Override\r\n" +
		"\tpublic int getNumOfAllowedMissesInitial() {\r\n" +
		"\t\t<return_misses_initial>\r\n" +
		"\t}\r\n" +
		"\r\n" +
		"\t@Override\r\n" +
		"\tpublic int getNumOfAllowedMisses() {\r\n" +
		"\t\t<return_misses>\r\n" +
		"\t}\r\n" +
		"\r\n" +
		"\t@Override\r\n" +
		"\tpublic MatrixElement getFireBall() {\r\n" +
		"\t\t<return_fire_ball>\r\n" +
		"\t}\r\n" +
		"\r\n" +
		"\t@Override\r\n" +
		"\tpublic MatrixElement getSpareBall() {\r\n" +
		"\t\t<return_spare_ball>\r\n" +
		"\t} \r\n" +
		"\r\n" +
		"\t@Override\r\n" +
		"\tpublic int getNumer() {\r\n" +
		"\t\t<return_numer>\r\n" +
		"\t}\r\n" +
		"}\r\n";
	
	private static String convertBubbleType(String type) {
		// A null type becomes the literal text null in the generated code, so it still compiles as
		// a return value.
		return type != null ? "MatrixElement." + type : "null";
	}
	
	private static String getClassName(int levelNum) {
		return "Level" + levelNum;
	}
	
	private static String getPackageName() {
		return "com.galtara.foo";
	}
	
	private static String returnNumber(int n) {
		return "return " + n + ";";
	}
	
	public static String convert(LevelData levelData, int levelNum) {
		StringBuffer matrixData = new StringBuffer();
		
		// Rows are the outer loop, while at takes the column first; the emitted index is
		// [row][column]. For example, at(2, 0) equal to X yields "mMatrix[0][2] =
		// MatrixElement.X;".
		for(int j=0; j<levelData.rowNum; j++) {
			for(int i=0; i<levelData.colNum; i++) {
				if(levelData.at(i, j) != null) 
					matrixData.append("mMatrix[" + j + "][" + i + "] = " + convertBubbleType(levelData.at(i, j)) + ";\n");
			}
		}
		
		// The replacements are independent of one another, so their order does not matter as long
		// as no inserted text contains a placeholder token.
		return TEMPLATE	.replace("<package_name>", getPackageName())
						.replace("<class_name>", getClassName(levelNum))
						.replace("<matrix_data>", matrixData.toString())
						.replace("<return_misses_initial>", returnNumber(5))
						.replace("<return_misses>", returnNumber(6))
						.replace("<return_fire_ball>", "return " + convertBubbleType(levelData.firstBub) + ";")
						.replace("<return_spare_ball>", "return " + convertBubbleType(levelData.spareBub) + ";")
						.replace("<return_numer>", returnNumber(levelNum))
						;
	}
}
