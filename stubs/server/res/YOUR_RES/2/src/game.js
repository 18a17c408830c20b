console.log("game.js of client 2");
