console.log("main.js: in ClientIgnoreFiles, never fetched");
