/*
 * Reads a program from the file named on the command line, parses it, and passes it to the
 * mutation factory with a count that stays zero unless the --mutate form is used; bad arguments or
 * file errors print the exception and a usage message.
 */
package main;

import ast.MutationFactory;
import ast.ProgramImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import parse.Parser;
import parse.ParserFactory;

public class ParseAndMutateApp {
	public static void main(String[] args) {
		int n = 0;
		String file = null;
		try {
		  if (args.length == 1) {
		    file = args[0];
		  } else if (args.length == 3 && 
		             args[0].equals("--mutate")) {
		    // A non-numeric count throws NumberFormatException, a subclass of
		    // IllegalArgumentException, so the catch below handles it.
		    n = Integer.parseInt(args[1]);
		    if (n < 0) throw new IllegalArgumentException();
		    file = args[2];
		  } else {
		    throw new IllegalArgumentException();
		  }
	
      Reader r = new InputStreamReader(new FileInputStream(new File(file)));
      Parser parser = ParserFactory.getParser();
      ProgramImpl p = (ProgramImpl) parser.parse(r).orElse(null);
      r.close();
      // An empty parse result ends the program without output.
      if (p == null) return;
      MutationFactory.mutateNTimesAndPrint(p, n);
		} catch (IllegalArgumentException | IOException e) {
        System.out.println(e);
        System.out.println("Usage:\n" +
                           "  <input_file>\n" +
                           "  --mutate <n> <input_file>");
		}
	} 
}
